/*
 * Robolectric tests of the four pick lists: colours, categories, brands and retailers. Each list
 * loads in full from StandIn.SERVER, is narrowed by typing a prefix into its input, and is tapped.
 * The choice must then land in MyApplication's shared maps or category field, and the search form
 * for the section must start. One test checks that a row's background follows those choices each
 * time the row is bound. MyApplication's choices outlive each activity, so they are cleared before
 * every test.
 */
package com.sysavio.stylegrab;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.sysavio.stylegrab.applicationState.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PickListTest {

    @Before
    public void forgetChoices() {
        // A choice left over from an earlier test would tint rows and fill maps in this one.
        StandIn.clearChoices();
    }

    /** Opens a pick list and waits until its whole list has loaded. */
    private static RecyclerView load(Class<? extends Activity> screen, final int size) throws Exception {
        final RecyclerView list = (RecyclerView) Robolectric.setupActivity(screen).findViewById(R.id.searchView);
        // The sizes are full list lengths: 10 colours, 19 categories, 12 brands and 7 retailers.
        // Waiting for the exact count keeps a test from filtering a list that is still loading.
        StandIn.waitFor(() -> list.getAdapter().getItemCount() == size);
        return list;
    }

    private static void type(RecyclerView list, int inputId, String text) {
        ((EditText) list.getRootView().findViewById(inputId)).setText(text);
        // Idling the main looper lets any filtering posted by the text change finish before the
        // list is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static String started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void coloursNarrowByPrefixAndATapRecordsTheColourForTheWomensForm() throws Exception {
        RecyclerView colours = load(ColorActivity.class, 10);
        type(colours, R.id.colorInput, "BL");
        // Matching ignores case, so "BL" keeps Black and Blue. The next step shows that "zz" keeps
        // nothing.
        assertEquals("[Black, Blue]", StandIn.texts(colours, R.id.brandOption).toString());
        type(colours, R.id.colorInput, "zz");
        assertEquals(0, colours.getAdapter().getItemCount());
        type(colours, R.id.colorInput, "blu");
        StandIn.row(colours, R.id.brandOption, "Blue").performClick();
        // The tap stores the colour's id against its name, here 4 to Blue. This test sets no
        // "section" preference, and the women's form opens.
        assertEquals(Collections.singletonMap("4", "Blue"), MyApplication.getHashColor());
        assertEquals(WomenSearchActivity.class.getName(), started());
    }

    /** The background a row of the list takes when the given holder is bound to the named row. */
    private static int tint(RecyclerView list, RecyclerView.ViewHolder holder, String name) {
        // Binds the holder to the named row's position in the list as it is shown now.
        list.getAdapter().bindViewHolder(holder, StandIn.texts(list, R.id.brandOption).indexOf(name));
        return ((ColorDrawable) holder.itemView.findViewById(R.id.resultLayout).getBackground()).getColor();
    }

    @Test
    public void rowsShowAsChosenExactlyWhileTheirNameIsChosen() throws Exception {
        // The brand is chosen before the list loads and the colours after, so a row's tint must
        // come from the choices at bind time.
        MyApplication.addToHashBrand("2", "Maple Row");
        RecyclerView colours = load(ColorActivity.class, 10);
        MyApplication.addToHashColor("1", "Black");
        MyApplication.addToHashColor("4", "Blue");
        int checked = ContextCompat.getColor(colours.getContext(), R.color.checked);
        int white = ContextCompat.getColor(colours.getContext(), R.color.white);
        // One holder is reused for every bind, so each tint call also checks that the previous
        // background is replaced.
        RecyclerView.ViewHolder row = colours.getAdapter().createViewHolder(colours, 0);
        assertEquals(checked, tint(colours, row, "Black"));
        assertEquals(checked, tint(colours, row, "Blue"));
        // Red is not chosen and comes out white, even though this holder was last bound to a
        // checked row.
        assertEquals(white, tint(colours, row, "Red"));
        tint(colours, row, "Blue");
        // Clearing the choices after binding Blue, then binding Blue again, shows that the check
        // is worked out anew at each bind.
        StandIn.clearChoices();
        assertEquals(white, tint(colours, row, "Blue"));
    }

    @Test
    public void categoriesNarrowOnTheirShortNameAndATapReturnsToTheMensForm() throws Exception {
        // commit writes at once, so the category screen reads "men" when it starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("section", "men").commit();
        RecyclerView categories = load(catagoryActivity.class, 19);
        // Typing "dre" must leave only Women's Dresses.
        type(categories, R.id.brandInput, "dre");
        assertEquals("[Women's Dresses]", StandIn.texts(categories, R.id.brandOption).toString());
        StandIn.row(categories, R.id.brandOption, "Women's Dresses").performClick();
        // The tap stores the category's id, not its shown name, and with the section set to men
        // the men's form opens.
        assertEquals("womens-dresses", MyApplication.getCatagory());
        assertEquals(MenSearchActivity.class.getName(), started());
    }

    @Test
    public void brandsAndRetailersNarrowAndATapAddsToTheirChoices() throws Exception {
        RecyclerView brands = load(BrandActivity.class, 12);
        type(brands, R.id.brandInput, "ma");
        assertEquals("[Maple Row]", StandIn.texts(brands, R.id.brandOption).toString());
        StandIn.row(brands, R.id.brandOption, "Maple Row").performClick();
        assertEquals(Collections.singletonMap("2", "Maple Row"), MyApplication.getHashBrand());
        assertEquals(WomenSearchActivity.class.getName(), started());

        RecyclerView retailers = load(RetailersActivity.class, 7);
        type(retailers, R.id.retailerInput, "ju");
        assertEquals("[Juniper Mall]", StandIn.texts(retailers, R.id.brandOption).toString());
        StandIn.row(retailers, R.id.brandOption, "Juniper Mall").performClick();
        // Retailers keep their own map, so the brand chosen earlier does not appear here; the map
        // holds only 6.
        assertEquals(Collections.singletonMap("6", "Juniper Mall"), MyApplication.getHashRetailer());
    }
}
