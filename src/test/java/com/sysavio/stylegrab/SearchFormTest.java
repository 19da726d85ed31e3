/*
 * Robolectric tests of the women's and men's search forms. The first test puts choices into
 * MyApplication, opens the form and checks that the fields show them. It then checks that dragging
 * the two price bars stores and labels the range, that tapping a field opens its pick list, that
 * Clear empties the fields and the shared choices, and that Search starts the results and finishes
 * the form. The second test checks that the men's form sets the men's search type and that Up
 * returns to the men's section.
 */
package com.sysavio.stylegrab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.SeekBar;
import android.widget.TextView;

import com.sysavio.stylegrab.applicationState.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchFormTest {

    @Before
    public void forgetChoices() {
        StandIn.clearChoices();
    }

    private static String text(WomenSearchActivity form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    /** Drags a seek bar to progress and lets go, as a finger would. */
    private static void drag(SeekBar bar, int progress) {
        // setProgress alone fires only onProgressChanged, so the start and stop hooks are called
        // around it to match a real drag for code that acts when the finger lifts.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
    }

    @Test
    public void showsTheChoicesSetsThePriceRangeClearsAndSearches() {
        MyApplication.setCatagory("womens-dresses");
        MyApplication.addToHashColor("3", "Red");
        MyApplication.addToHashBrand("1", "Northfield");
        MyApplication.addToHashRetailer("2", "Fernway");
        WomenSearchActivity form = Robolectric.setupActivity(WomenSearchActivity.class);
        assertEquals("womens-dresses", text(form, R.id.catagoryInput));
        // Each chosen name is followed by " , ", so one colour reads "Red , ".
        assertEquals("Red , ", text(form, R.id.colorInput));
        assertEquals("Northfield , ", text(form, R.id.brandInput));
        assertEquals("Fernway , ", text(form, R.id.retailerInput));

        drag((SeekBar) form.findViewById(R.id.min), 120);
        drag((SeekBar) form.findViewById(R.id.max), 300);
        assertEquals(120, MyApplication.getFromPrice());
        assertEquals(300, MyApplication.getToPrice());
        assertEquals("From price: $120", text(form, R.id.minTextView));
        assertEquals("To price: $300", text(form, R.id.maxTextView));
        drag((SeekBar) form.findViewById(R.id.max), 750);
        // At 750 the To label gains a trailing plus sign.
        assertEquals("To price: $750+", text(form, R.id.maxTextView));

        // The colour field works as a button that opens ColorActivity.
        form.findViewById(R.id.colorInput).performClick();
        assertEquals(ColorActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());

        // Clear must reset the shown fields and the shared category, colour, brand and retailer
        // choices together.
        StandIn.withText(form.getWindow().getDecorView(), "Clear").performClick();
        assertEquals("", text(form, R.id.catagoryInput) + text(form, R.id.colorInput) + text(form, R.id.brandInput));
        assertEquals("", MyApplication.getCatagory());
        assertTrue(MyApplication.getHashColor().isEmpty() && MyApplication.getHashBrand().isEmpty()
                && MyApplication.getHashRetailer().isEmpty());

        StandIn.withText(form.getWindow().getDecorView(), "Search").performClick();
        assertEquals(SearchResultsActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        // Search finishes the form, so Back from the results does not return to it.
        assertTrue(form.isFinishing());
    }

    @Test
    public void theMensFormSearchesForMenAndUpReturnsToTheMensSection() {
        MenSearchActivity form = Robolectric.setupActivity(MenSearchActivity.class);
        // Just opening the men's form sets the search type to "men".
        assertEquals("men", MyApplication.getSearchType());
        shadowOf(form).clickMenuItem(android.R.id.home);
        assertEquals(MenActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertTrue(form.isFinishing());
    }
}
