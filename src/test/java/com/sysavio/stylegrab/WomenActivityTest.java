package com.sysavio.stylegrab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import shopstyle.ShopStyleServer;

@RunWith(RobolectricTestRunner.class)
public class WomenActivityTest {

    @Test
    public void launcherShowsEightTabsWhoseGridsFillLoadMoreAndRefresh() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.sysavio.stylegrab");
        WomenActivity activity = (WomenActivity) Robolectric.buildActivity(WomenActivity.class, launch).setup().get();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        assertEquals(8, tabs.getTabCount());
        assertEquals("Home", tabs.getTabAt(0).getText());
        assertEquals("Kids", tabs.getTabAt(7).getText());
        assertEquals("women", PreferenceManager.getDefaultSharedPreferences(activity).getString("section", ""));

        // the 50% off tab shows only products at half price or less
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        pager.setCurrentItem(2);
        final Fragment tab = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":2");
        final RecyclerView fifty = (RecyclerView) tab.getView().findViewById(R.id.clothingView);
        StandIn.waitFor(() -> fifty.getAdapter().getItemCount() > 0);
        for (String price : StandIn.texts(fifty, R.id.cPrice)) {
            assertTrue(price, StandIn.salePrice(price) <= StandIn.formerPrice(price) / 2);
        }

        // the bottom of the grid loads the next page; a swipe at the top replaces it with a new one
        final int firstPage = fifty.getAdapter().getItemCount();
        fifty.scrollBy(0, 1000000);
        StandIn.waitFor(() -> fifty.getAdapter().getItemCount() > firstPage);
        fifty.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        ((SwipeRefreshLayout.OnRefreshListener) tab).onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        StandIn.waitFor(() -> fiftyPages().size() == 2);
        String refreshed = fiftyPages().get(1);
        for (ShopStyleServer.Product first : StandIn.SERVER.search(ShopStyleServer.parse(refreshed.substring(refreshed.indexOf('?') + 1)))) {
            if (first.brand >= 0) { // the tabs skip products without a brand
                assertEquals(String.valueOf(first.id), StandIn.texts(fifty, R.id.itemId).get(0));
                break;
            }
        }
    }

    /** The addresses of the 50% off tab's first page and of each refresh, as the tab logs them. */
    private static List<String> fiftyPages() {
        List<String> pages = new ArrayList<>();
        for (ShadowLog.LogItem page : ShadowLog.getLogsForTag("myTag")) {
            if (page.msg.contains("&fl=d4")) {
                pages.add(page.msg);
            }
        }
        return pages;
    }
}
