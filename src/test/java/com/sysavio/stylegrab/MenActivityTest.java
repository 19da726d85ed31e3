/*
 * Robolectric tests of the men's section. They cover its eight tabs and the Under $10 label, the
 * "men" section preference, the prices and paging of that tab's grid, and the menu items it
 * inherits from WomenActivity but points at the men's screens. Grids fill from StandIn.SERVER, so
 * each check waits until items arrive.
 */
package com.sysavio.stylegrab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MenActivityTest {

    @Test
    public void showsEightTabsAndItsUnderTenGridHoldsOnlyCheapProducts() throws Exception {
        MenActivity activity = Robolectric.setupActivity(MenActivity.class);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        assertEquals(8, tabs.getTabCount());
        assertEquals("Under $10", tabs.getTabAt(4).getText());
        assertEquals("men", PreferenceManager.getDefaultSharedPreferences(activity).getString("section", ""));

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(4);
        // Selecting page 4 makes the pager create that fragment, which is then found by its
        // position tag.
        final RecyclerView underTen = (RecyclerView) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":4").getView().findViewById(R.id.clothingView);
        StandIn.waitFor(() -> underTen.getAdapter().getItemCount() > 0);
        for (String price : StandIn.texts(underTen, R.id.cPrice)) {
            // StandIn.salePrice reads the sale price from the shown text, and the text is the
            // failure message, so a bad row names itself.
            assertTrue(price, StandIn.salePrice(price) < 10);
        }
    }

    @Test
    public void underTenLoadsOnePageAtATimeAndSaysWhenOfflineAfterTheUserLeft() throws Exception {
        ActivityController<MenActivity> section = Robolectric.buildActivity(MenActivity.class).setup();
        ((ViewPager) section.get().findViewById(R.id.pager)).setCurrentItem(4);
        Fragment tab = section.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":4");
        final RecyclerView underTen = (RecyclerView) tab.getView().findViewById(R.id.clothingView);
        StandIn.waitFor(() -> underTen.getAdapter().getItemCount() > 0);
        final int firstPage = underTen.getAdapter().getItemCount();
        // Scrolling far past the end and then nudging up and down fires the scroll listener
        // several times at the bottom. Exactly one request containing that query fragment must
        // follow.
        underTen.scrollBy(0, 1000000);
        underTen.scrollBy(0, -10);
        underTen.scrollBy(0, 10);
        assertEquals(1, StandIn.requestsFor("&fl=p20:20"));
        StandIn.waitFor(() -> underTen.getAdapter().getItemCount() > firstPage);

        // The offline case after leaving is checked by StandIn.refreshThenLeaveOffline, which
        // takes both the controller and the tab fragment.
        StandIn.refreshThenLeaveOffline(section, tab);
    }

    @Test
    public void menuOpensTheMensSearchFormAndTheOtherSection() {
        MenActivity activity = Robolectric.setupActivity(MenActivity.class);
        shadowOf(activity).clickMenuItem(R.id.search);
        assertEquals(MenSearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // other_section starts WomenActivity and also finishes this activity, so isFinishing must
        // be true.
        shadowOf(activity).clickMenuItem(R.id.other_section);
        assertEquals(WomenActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
