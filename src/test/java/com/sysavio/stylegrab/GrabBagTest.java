/*
 * Robolectric tests of the saved-items screen, GrabBag, using rows written straight into the
 * liteHandle table with add. With an empty table, the heading, body and image must show. A saved
 * card must show its name, open the product page with its id, and remove itself from both the list
 * and the table. Rebinding a card to a product with an empty picture URL must clear the old image.
 * After an upgrade from version 1 to 2, the table must be empty and still accept rows.
 */
package com.sysavio.stylegrab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.sysavio.stylegrab.clothing.ClothingItem;
import com.sysavio.stylegrab.sqlLite.liteHandle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GrabBagTest {

    @Test
    public void anEmptyBagSaysSo() {
        GrabBag bag = Robolectric.setupActivity(GrabBag.class);
        assertEquals(View.VISIBLE, bag.findViewById(R.id.heading).getVisibility());
        assertEquals(View.VISIBLE, bag.findViewById(R.id.body).getVisibility());
        assertEquals(View.VISIBLE, bag.findViewById(R.id.img).getVisibility());
    }

    @Test
    public void listsSavedProductsOpensThemAndRemovesThem() throws Exception {
        ArrayList<ClothingItem> item = new ArrayList<>();
        // The first argument is the id the card later passes to the product page, and the last is
        // the picture URL, which is empty here.
        item.add(new ClothingItem("100005", "Juniper Mall", "$35.00", "$10.50", ""));
        liteHandle db = new liteHandle(RuntimeEnvironment.getApplication());
        db.add(item);

        GrabBag bag = Robolectric.setupActivity(GrabBag.class);
        RecyclerView list = (RecyclerView) bag.findViewById(R.id.bagView);
        assertEquals(View.GONE, bag.findViewById(R.id.heading).getVisibility());
        // StandIn.texts collects the R.id.cName text of each shown card in order, so one saved row
        // gives a list with one name.
        assertEquals("[Juniper Mall]", StandIn.texts(list, R.id.cName).toString());

        list.getChildAt(0).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CloserView.class.getName(), opened.getComponent().getClassName());
        assertEquals("100005", opened.getStringExtra("id"));

        // Removal is checked in both the adapter and the table, so a card that disappears from the
        // list but stays stored would fail.
        list.getChildAt(0).findViewById(R.id.remove).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, db.getData().getCount());
    }

    @Test
    public void aCardReboundToAProductWithoutPictureDropsTheOldOne() throws Exception {
        ArrayList<ClothingItem> item = new ArrayList<>();
        // The first row's picture is served by the local server.
        item.add(new ClothingItem("100005", "Juniper Mall", "$35.00", "$10.50", "http://127.0.0.1:" + StandIn.SERVER.port() + "/pictures/100005.png"));
        liteHandle db = new liteHandle(RuntimeEnvironment.getApplication());
        db.add(item);
        // The same list is passed to add a second time with its only element replaced, so the
        // table ends with two rows and the second has no picture.
        item.set(0, new ClothingItem("100006", "Kestrel", "$8.00", "$6.40", ""));
        db.add(item);

        RecyclerView list = (RecyclerView) Robolectric.setupActivity(GrabBag.class).findViewById(R.id.bagView);
        RecyclerView.ViewHolder card = list.getChildViewHolder(list.getChildAt(0));
        final ImageView picture = (ImageView) card.itemView.findViewById(R.id.cPicture);
        // Waiting until the image is set makes sure the holder really shows a bitmap before it is
        // rebound.
        StandIn.waitFor(() -> picture.getDrawable() != null);
        // Rebinding the same holder to position 1 acts like a recycled card: the old product's
        // picture must not stay on the new product.
        list.getAdapter().bindViewHolder(card, 1);
        assertNull(picture.getDrawable());
    }

    @Test
    public void aNewDatabaseVersionStartsAnEmptyBag() {
        ArrayList<ClothingItem> item = new ArrayList<>();
        item.add(new ClothingItem("100005", "Juniper Mall", "$35.00", "$10.50", ""));
        liteHandle db = new liteHandle(RuntimeEnvironment.getApplication());
        db.add(item);
        // onUpgrade is called directly on the open database, and add must return true on the new
        // table.
        db.onUpgrade(db.getWritableDatabase(), 1, 2);
        assertEquals(0, db.getData().getCount());
        assertTrue(db.add(item));
    }
}
