/*
 * Robolectric tests of the search results grid, checked against StandIn.SERVER's product records.
 * With a category, colours, brands, retailers and a top price set in MyApplication, every shown
 * product must match all of them and the no-results heading must stay hidden. Scrolling to the
 * bottom must load more items. A search that finds nothing must show the heading, and Up must open
 * the section saved in preferences.
 */
package com.sysavio.stylegrab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sysavio.stylegrab.applicationState.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import shopstyle.ShopStyleServer;

@RunWith(RobolectricTestRunner.class)
public class SearchResultsTest {

    @Before
    public void forgetChoices() {
        StandIn.clearChoices();
    }

    @Test
    public void holdsOnlyProductsMatchingEveryChoice() throws Exception {
        MyApplication.setSearchType("women");
        MyApplication.setCatagory("womens-dresses");
        MyApplication.addToHashColor("3", "Red");
        MyApplication.addToHashColor("4", "Blue");
        // Only the ids are compared, so the names are left empty. Each chosen id is one above the
        // server's index field checked below: colours 3 and 4 give 2 and 3, brands 1 to 3 give 0
        // to 2, and retailers 2 to 4 give 1 to 3.
        for (String brand : new String[] {"1", "2", "3"}) {
            MyApplication.addToHashBrand(brand, "");
        }
        for (String retailer : new String[] {"2", "3", "4"}) {
            MyApplication.addToHashRetailer(retailer, "");
        }
        MyApplication.setToPrice(100);
        SearchResultsActivity results = Robolectric.setupActivity(SearchResultsActivity.class);
        final RecyclerView grid = (RecyclerView) results.findViewById(R.id.resultsView);
        StandIn.waitFor(() -> grid.getAdapter().getItemCount() > 0);
        for (String id : StandIn.texts(grid, R.id.itemId)) {
            ShopStyleServer.Product p = StandIn.SERVER.byId.get(Integer.valueOf(id));
            // Every product returned for the women's search type must have section 0.
            assertEquals(0, p.section);
            assertEquals("womens-dresses", p.category[0]);
            assertTrue(Arrays.asList(2, 3).contains(p.color));
            assertTrue(Arrays.asList(0, 1, 2).contains(p.brand));
            assertTrue(Arrays.asList(1, 2, 3).contains(p.retailer));
            // Every sale price must be below the top price of 100; no bottom price is set.
            assertTrue(p.salePrice() < 100);
        }
        assertEquals(View.GONE, results.findViewById(R.id.heading).getVisibility());
    }

    @Test
    public void loadsMoreAtTheBottom() throws Exception {
        MyApplication.setSearchType("men");
        final RecyclerView grid = (RecyclerView) Robolectric.setupActivity(SearchResultsActivity.class).findViewById(R.id.resultsView);
        StandIn.waitFor(() -> grid.getAdapter().getItemCount() > 0);
        final int firstPage = grid.getAdapter().getItemCount();
        // One large scroll reaches the end of the first page, which must start a load of more
        // items.
        grid.scrollBy(0, 1000000);
        StandIn.waitFor(() -> grid.getAdapter().getItemCount() > firstPage);
    }

    @Test
    public void saysNoResultsAndUpReturnsToTheSection() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("section", "men").commit();
        MyApplication.setSearchType("men");
        // With the men's search type, this category must find no products, so the empty state
        // shows.
        MyApplication.setCatagory("home-bedding");
        final SearchResultsActivity results = Robolectric.setupActivity(SearchResultsActivity.class);
        // The heading appears only after the response, so the test waits for it instead of
        // checking right away.
        StandIn.waitFor(() -> results.findViewById(R.id.heading).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) results.findViewById(R.id.resultsView)).getAdapter().getItemCount());

        // Up must open the men's section, which matches the "section" preference written at the
        // start.
        shadowOf(results).clickMenuItem(android.R.id.home);
        assertEquals(MenActivity.class.getName(), shadowOf(results).getNextStartedActivity().getComponent().getClassName());
    }
}
