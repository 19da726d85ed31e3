/*
 * Tests that SearchBuilder turns the search choices kept statically in MyApplication (search type,
 * category, color, brand and retailer maps, price range) into query filters. The @Before step
 * resets those choices, since they live for the whole process and would otherwise leak from one
 * test into the next. They also check that a builder takes the choices when it is constructed and
 * keeps them on later pages, and how single prices map to price buckets.
 */
package com.sysavio.stylegrab.apiBuilders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sysavio.stylegrab.StandIn;
import com.sysavio.stylegrab.applicationState.MyApplication;

import org.junit.Before;
import org.junit.Test;

public class SearchBuilderTest {

    @Before
    public void forgetChoices() {
        // clearChoices leaves the search type alone, so it is reset here.
        MyApplication.setSearchType("women");
        StandIn.clearChoices();
    }

    @Test
    public void theChoicesKeptInMyApplicationBecomeFilters() {
        MyApplication.setSearchType("men");
        MyApplication.setCatagory("mens-shirts");
        MyApplication.addToHashColor("3", "Red");
        MyApplication.addToHashColor("3", "Red again");
        MyApplication.addToHashBrand("7", "Linden");
        MyApplication.addToHashBrand("8", "Oakmere");
        MyApplication.addToHashRetailer("2", "Fernway");
        MyApplication.setFromPrice(60);
        // A range of 60 to 200 becomes p23:27, i.e. bucket 23 for the lower bound and bucket 27
        // for the upper one.
        MyApplication.setToPrice(200);
        SearchBuilder search = new SearchBuilder("gb");
        String url = search.getTotal();
        assertTrue(url, url.startsWith("http://api.shopstyle.co.uk/api/v2/products?pid=YOUR_SHOPSTYLE_PID&fts=men&fl=d2&cat=mens-shirts&fl=b"));
        assertTrue(url, url.contains("&fl=b7") && url.contains("&fl=b8"));
        // Filters follow a fixed order: retailer, color, price, then offset.
        assertTrue(url, url.contains("&fl=r2&fl=c3&fl=p23:27&offset="));
        assertEquals(1, url.split("&fl=c").length - 1);
        assertTrue(url, url.endsWith("&limit=100"));

        // later changes are not picked up, and a new page keeps every filter
        MyApplication.addToHashColor("9", "Gray");
        // Gray was added after construction but must not appear, while the next page keeps the
        // category and every other filter.
        search.updateTotal();
        assertTrue(search.getTotal(), search.getTotal().contains("&fl=r2&fl=c3&fl=p23:27&offset="));
        assertTrue(search.getTotal().contains("&cat=mens-shirts&"));
    }

    @Test
    public void aOneCharacterCategoryAndUnknownCountryAreLeftOut() {
        // A one-character category is dropped, and the unknown country "zz" falls back to the .com
        // host.
        MyApplication.setCatagory("x");
        String url = new SearchBuilder("zz").getTotal();
        assertTrue(url, url.startsWith("http://api.shopstyle.com/api/v2/products?pid=YOUR_SHOPSTYLE_PID&fts=women&fl=d2&fl=p21:34&offset="));
    }

    @Test
    public void priceThresholdsPickTheirBuckets() {
        // Each pair is a price and the bucket it falls in, used for both ends at once; e.g. 26
        // gives 21 and 27 gives 22, so the step between those buckets lies between 26 and 27.
        int[][] cases = {{0, 21}, {26, 21}, {27, 22}, {51, 22}, {52, 23}, {101, 24}, {102, 25}, {151, 26}, {152, 27},
                {301, 29}, {302, 30}, {501, 32}, {502, 33}, {601, 33}, {602, 34}, {750, 34}};
        SearchBuilder search = new SearchBuilder("us");
        for (int[] c : cases) {
            MyApplication.setFromPrice(c[0]);
            MyApplication.setToPrice(c[0]);
            assertEquals("from " + c[0], "&fl=p" + c[1], search.getMinP());
            assertEquals("to " + c[0], ":" + c[1], search.getMaxP());
        }
        // A negative lower price yields no price filter start at all.
        MyApplication.setFromPrice(-1);
        assertEquals("", search.getMinP());
    }
}
