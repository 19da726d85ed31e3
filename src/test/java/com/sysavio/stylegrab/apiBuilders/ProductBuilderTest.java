/*
 * Plain JUnit tests of the addresses ProductBuilder builds, read back from getTotal. They check
 * that each of its three constructors picks the API host from a lower-case country code, falling
 * back to the .com host for an empty code, how tab arguments turn into fts, discount, sort, price
 * and shipping filters, and that repeated page updates keep every filter while the offset stays
 * within a fixed bound.
 */
package com.sysavio.stylegrab.apiBuilders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProductBuilderTest {

    /**
     * Every address must carry this exact prefix before its first filter.
     */
    private static final String PID = "?pid=YOUR_SHOPSTYLE_PID&";

    private static int offset(String url) {
        // The pattern needs an "&" after the digits, so it only matches while another parameter,
        // here limit, follows offset.
        Matcher m = Pattern.compile("&offset=(\\d+)&").matcher(url);
        assertTrue(url, m.find());
        return Integer.parseInt(m.group(1));
    }

    @Test
    public void everyConstructorPicksTheHostOfTheLowerCaseCountry() {
        String[][] hosts = {{"ca", "api.shopstyle.ca"}, {"us", "api.shopstyle.com"}, {"de", "api.shopstyle.de"},
                {"au", "api.shopstyle.com.au"}, {"fr", "api.shopstyle.fr"}, {"gb", "api.shopstyle.co.uk"}, {"jp", "api.shopstyle.co.jp"},
                {"", "api.shopstyle.com"}};
        for (String[] host : hosts) {
            String products = "http://" + host[1] + "/api/v2/products" + PID;
            assertTrue(new ProductBuilder(host[0], "men", "normal", "", "", "", 0, 10).getTotal().startsWith(products));
            assertTrue(new ProductBuilder(host[0], 0, 10).getTotal().startsWith(products));
            assertTrue(new ProductBuilder("kids", host[0], 0, 10).getTotal().startsWith(products));
        }
    }

    @Test
    public void tabArgumentsBecomeTheirFilters() {
        String all = new ProductBuilder("us", "women", "50", "pop", "100", "free", 7, 20).getTotal();
        // Here "50" gives fl=d4, "pop" gives sort=Popular, "100" gives fl=p20:24 and "free" gives
        // fl=o0, while offset 7 and limit 20 pass through unchanged.
        assertTrue(all, all.endsWith(PID + "fts=women&fl=d4&sort=Popular&fl=p20:24&fl=o0&offset=7&limit=20"));
        String plain = new ProductBuilder("us", "men", "70", "", "10", "", 3, 100).getTotal();
        // "70" gives fl=d6 and "10" gives fl=p20:20; an empty sort or shipping argument adds
        // nothing.
        assertTrue(plain, plain.endsWith(PID + "fts=men&fl=d6&fl=p20:20&offset=3&limit=100"));
        String unknown = new ProductBuilder("us", "men", "normal", "new", "5", "paid", 0, 100).getTotal();
        // "normal" gives fl=d2, and the unrecognised "new", "5" and "paid" add no filter at all.
        assertTrue(unknown, unknown.endsWith(PID + "fts=men&fl=d2&offset=0&limit=100"));
    }

    @Test
    public void updatesKeepTheFiltersAndDrawAnOffsetInTheirRange() {
        ProductBuilder tab = new ProductBuilder("us", "women", "normal", "pop", "", "free", 0, 100);
        ProductBuilder home = new ProductBuilder("us", 0, 100);
        ProductBuilder kids = new ProductBuilder("kids", "us", 0, 100);
        // Repeated 200 times because each update may pick a different offset, and every one must
        // stay within bounds: 1000 for the tab builder, 5000 for home and kids.
        for (int i = 0; i < 200; i++) {
            tab.updateUrl();
            home.updateHome();
            kids.updateKids();
            assertTrue(tab.getTotal(), tab.getTotal().contains("fts=women&fl=d2&sort=Popular&fl=o0&offset=") && offset(tab.getTotal()) <= 1000);
            // The country-only constructor searches fts=home and the kids constructor fts=kids,
            // each with fl=d2 and no other filter.
            assertTrue(home.getTotal(), home.getTotal().contains("fts=home&fl=d2&offset=") && offset(home.getTotal()) <= 5000);
            assertTrue(kids.getTotal(), kids.getTotal().contains("fts=kids&fl=d2&offset=") && offset(kids.getTotal()) <= 5000);
            assertTrue(home.getTotal().endsWith("&limit=100"));
        }
    }
}
