/*
 * Robolectric tests of the product page. Each test opens the page as a user would: it waits for
 * the women's Home grid to load from StandIn.SERVER, taps the first card, and builds the activity
 * from the Intent that the tap started. The tests check the shown name, prices and retailer
 * against the server's product record, and the Shop now link. They also check how the save button
 * writes to the liteHandle table and reads from it, including on a page for id 1, whose product
 * never loads.
 */
package com.sysavio.stylegrab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sysavio.stylegrab.sqlLite.liteHandle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import shopstyle.ShopStyleServer;

@RunWith(RobolectricTestRunner.class)
public class CloserViewTest {

    /** Taps the first card of the women's Home grid and opens the product page it asks for. */
    private CloserView openFirstCard() throws Exception {
        WomenActivity section = Robolectric.setupActivity(WomenActivity.class);
        // FragmentPagerAdapter tags page 0's fragment "android:switcher:<pager id>:0", which lets
        // the test reach the Home grid without using the tab bar.
        final RecyclerView home = (RecyclerView) section.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":0").getView().findViewById(R.id.clothingView);
        // The grid fills from a network response, so the tap waits until at least one card is laid
        // out.
        StandIn.waitFor(() -> home.getChildCount() > 0);
        home.getChildAt(0).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CloserView.class.getName(), opened.getComponent().getClassName());
        // The page is built from the captured Intent, so it gets the same id extra that the card
        // set.
        final CloserView page = Robolectric.buildActivity(CloserView.class, opened).setup().get();
        // The name appears only after the product response arrives, so the returned page already
        // has its details bound.
        StandIn.waitFor(() -> ((TextView) page.findViewById(R.id.cName)).length() > 0);
        return page;
    }

    @Test
    public void aTappedCardOpensItsProductAndShopNowOpensItsPage() throws Exception {
        CloserView page = openFirstCard();
        String id = page.getIntent().getStringExtra("id");
        ShopStyleServer.Product product = StandIn.SERVER.byId.get(Integer.valueOf(id));
        // endsWith allows other text before the product name.
        assertTrue(((TextView) page.findViewById(R.id.cName)).getText().toString().endsWith(product.name()));
        String price = ((TextView) page.findViewById(R.id.cPrice)).getText().toString();
        // Locale.ROOT keeps the decimal point fixed whatever the machine's locale. For example, a
        // price of 35 with a sale price of 10.5 reads "$10.50 (was $35.00)".
        assertEquals(String.format(Locale.ROOT, "$%.2f (was $%.2f)", product.salePrice(), (double) product.price), price);
        assertTrue(((TextView) page.findViewById(R.id.cDesc)).getText().toString()
                .contains("sold by " + ShopStyleServer.RETAILERS[product.retailer]));

        StandIn.withText(page.getWindow().getDecorView(), "Shop now").performClick();
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The shop link must be the local server's /shop/ path followed by the id the card passed.
        assertEquals("http://127.0.0.1:" + StandIn.SERVER.port() + "/shop/" + id, browser.getDataString());
    }

    @Test
    public void saveStoresTheProductAndLocksTheButton() throws Exception {
        CloserView page = openFirstCard();
        String id = page.getIntent().getStringExtra("id");
        View save = page.findViewById(R.id.grabBag);
        assertTrue(save.isEnabled());
        save.performClick();
        // The button is disabled right after the click, and the table then holds exactly one row,
        // with the page's id in column 0.
        assertFalse(save.isEnabled());
        Cursor saved = new liteHandle(page).getData();
        assertTrue(saved.moveToFirst());
        assertEquals(id, saved.getString(0));
        assertEquals(1, saved.getCount());

        // A fresh page for the same id reads the table during setup and starts with the button
        // already off.
        CloserView again = Robolectric.buildActivity(CloserView.class, page.getIntent()).setup().get();
        assertFalse(again.findViewById(R.id.grabBag).isEnabled());
    }

    @Test
    public void saveOnAPageWhoseProductNeverCameKeepsNoOtherProduct() throws Exception {
        // The grid's products load first, so the page for id 1 is built after other products have
        // been fetched, and the save must store none of them.
        openFirstCard();
        Intent gone = new Intent(RuntimeEnvironment.getApplication(), CloserView.class).putExtra("id", "1");
        CloserView page = Robolectric.buildActivity(CloserView.class, gone).setup().get();
        View save = page.findViewById(R.id.grabBag);
        save.performClick();
        // With no product loaded, the click leaves the button enabled and writes no row.
        assertTrue(save.isEnabled());
        assertEquals(0, new liteHandle(page).getData().getCount());
    }
}
