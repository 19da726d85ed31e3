/*
 * Robolectric tests of the women section screen, each talking to the ShopStyleServer that StandIn
 * runs on 127.0.0.1. One test checks the launcher's eight tabs and the saved section, then uses
 * the 50% off tab to check its discount filter, that scrolling to the bottom queues exactly one
 * next-page request and reports it as an insertion at the end, and that a refresh shows the first
 * branded product the server gives for the refreshed address. The others check the offline message
 * after a refresh just before leaving, and that rebinding a card to an item with an empty picture
 * argument clears its old picture.
 */
package com.sysavio.stylegrab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import android.widget.ImageView;

import com.sysavio.stylegrab.adapters.ClothingAdapter;
import com.sysavio.stylegrab.clothing.ClothingItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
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
        // Launching must have saved "women" under the "section" key of the default shared
        // preferences; "" is returned if nothing was saved.
        assertEquals("women", PreferenceManager.getDefaultSharedPreferences(activity).getString("section", ""));

        // the 50% off tab shows only products at half price or less
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // Selecting page 2 makes the pager create that page, so its fragment exists under the ":2"
        // tag on the next line.
        pager.setCurrentItem(2);
        final Fragment tab = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":2");
        final RecyclerView fifty = (RecyclerView) tab.getView().findViewById(R.id.clothingView);
        StandIn.waitFor(() -> fifty.getAdapter().getItemCount() > 0);
        for (String price : StandIn.texts(fifty, R.id.cPrice)) {
            // For "$5.40 (was $18.00)" the check is 5.40 <= 18.00 / 2 = 9.00, which passes; the
            // price text is the assertion message.
            assertTrue(price, StandIn.salePrice(price) <= StandIn.formerPrice(price) / 2);
        }

        // the bottom of the grid loads the next page once, however often the grid is nudged there
        // before it arrives, and the grid is told it was added at the end
        final int firstPage = fifty.getAdapter().getItemCount();
        // The observer records each insertion as a start, count pair in the order they arrive, so
        // exactly one load-more must leave just one pair.
        final List<Integer> inserted = new ArrayList<>();
        fifty.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted.add(start);
                inserted.add(count);
            }
        });
        // The huge scroll reaches the bottom, and the three up-and-down nudges touch the bottom
        // again before the next page has arrived; none of them may queue a second request.
        fifty.scrollBy(0, 1000000);
        for (int nudge = 0; nudge < 3; nudge++) {
            fifty.scrollBy(0, -10);
            fifty.scrollBy(0, 10);
        }
        // requestsFor counts queued requests through cancelAll with a filter that always answers
        // false, so nothing is cancelled; the answered first page has left the queue, so only the
        // pending next page counts.
        assertEquals(1, StandIn.requestsFor("&fl=d4"));
        StandIn.waitFor(() -> fifty.getAdapter().getItemCount() > firstPage);
        // With a first page of 100 and 100 more arriving, the only insertion must be [100, 100].
        assertEquals(Arrays.asList(firstPage, fifty.getAdapter().getItemCount() - firstPage), inserted);

        // a swipe at the top replaces the grid with a new page
        fifty.scrollToPosition(0);
        // Lets the scroll to the top settle before the refresh fires.
        shadowOf(Looper.getMainLooper()).idle();
        ((SwipeRefreshLayout.OnRefreshListener) tab).onRefresh();
        // Advances the main looper's clock by two seconds, running anything posted with a delay up
        // to then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The log holds the first page's address and then one per refresh, so a second entry means
        // the refresh request went out.
        StandIn.waitFor(() -> fiftyPages().size() == 2);
        String refreshed = fiftyPages().get(1);
        // Runs the refreshed address's query through the server's own search to get the order the
        // grid should show, taking everything after '?'.
        for (ShopStyleServer.Product first : StandIn.SERVER.search(ShopStyleServer.parse(refreshed.substring(refreshed.indexOf('?') + 1)))) {
            if (first.brand >= 0) { // the tabs skip products without a brand
                // Only the first branded product is compared; break stops after it.
                assertEquals(String.valueOf(first.id), StandIn.texts(fifty, R.id.itemId).get(0));
                break;
            }
        }
    }

    @Test
    public void aTabRefreshedJustBeforeLeavingWhileOfflineSaysSo() throws Exception {
        ActivityController<WomenActivity> section = Robolectric.buildActivity(WomenActivity.class).setup();
        Fragment home = section.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
        final RecyclerView grid = (RecyclerView) home.getView().findViewById(R.id.clothingView);
        StandIn.waitFor(() -> grid.getAdapter().getItemCount() > 0);
        // Fires the refresh, destroys the screen, stops the server and waits up to thirty seconds
        // for the no-connection toast, restarting the server on the same port afterwards; the test
        // passes if that wait does not time out.
        StandIn.refreshThenLeaveOffline(section, home);
    }

    @Test
    public void aCardReboundToAnItemWithoutPictureDropsTheOldOne() throws Exception {
        WomenActivity section = Robolectric.setupActivity(WomenActivity.class);
        final RecyclerView home = (RecyclerView) section.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":0").getView().findViewById(R.id.clothingView);
        // Waiting on child count rather than item count makes sure rows have been laid out, so a
        // real bound card exists.
        StandIn.waitFor(() -> home.getChildCount() > 0);
        RecyclerView.ViewHolder card = home.getChildViewHolder(home.getChildAt(0));
        final ImageView picture = (ImageView) card.itemView.findViewById(R.id.cPicture);
        // Waits until the card's picture has been loaded from the server's /pictures/ path, so
        // there is an old drawable to lose.
        StandIn.waitFor(() -> picture.getDrawable() != null);
        ArrayList<ClothingItem> more = new ArrayList<>();
        // The last constructor argument is empty, which is the case the test name calls an item
        // without a picture.
        more.add(new ClothingItem("1", "Quill", "$5.00", "$1.00", ""));
        ((ClothingAdapter) home.getAdapter()).addMore(more);
        // Rebinding the same holder to the newly appended last position imitates a recycled card
        // being reused.
        home.getAdapter().bindViewHolder(card, home.getAdapter().getItemCount() - 1);
        assertNull(picture.getDrawable());
    }

    /** The addresses of the 50% off tab's first page and of each refresh, as the tab logs them. */
    private static List<String> fiftyPages() {
        List<String> pages = new ArrayList<>();
        // Log entries come back in the order logged, so index 0 is the tab's first page and later
        // indexes are refreshes; only addresses carrying the 50% discount filter "&fl=d4" are
        // kept.
        for (ShadowLog.LogItem page : ShadowLog.getLogsForTag("myTag")) {
            if (page.msg.contains("&fl=d4")) {
                pages.add(page.msg);
            }
        }
        return pages;
    }
}
