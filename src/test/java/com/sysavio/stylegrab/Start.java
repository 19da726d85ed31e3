/*
 * Launches the app's first screen under Robolectric against the local ShopStyleServer that StandIn
 * starts, then prints the screen title with the server's port, the tab titles and every product of
 * the first tab. It builds WomenActivity from the package's launch intent, looks up the first
 * pager page by its fragment tag, and waits on the main looper until that page's grid holds items.
 * Each row's name and price are printed side by side.
 */
package com.sysavio.stylegrab;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The app's start here: with the product API stand-in running, launches the launcher activity from
 * the manifest under Robolectric and prints what its first screen shows. Run it by name:
 * mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void launch() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class built is the one named here; the launch intent only goes along with it, so the
        // cast holds whatever the manifest names.
        WomenActivity screen = (WomenActivity) Robolectric.buildActivity(WomenActivity.class, launch).setup().get();
        System.out.println(screen.getTitle() + ", stand-in on 127.0.0.1:" + StandIn.SERVER.port());
        TabLayout tabs = (TabLayout) screen.findViewById(R.id.tabs);
        StringBuilder titles = new StringBuilder("Tabs:");
        // Titles are joined with " | " after a single leading space, e.g. "Tabs: Home | ... |
        // Kids".
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.append(i == 0 ? " " : " | ").append(tabs.getTabAt(i).getText());
        }
        System.out.println(titles);
        // The "android:switcher:<pager id>:<position>" tag is the one a support
        // FragmentPagerAdapter gives its pages, so this lookup only works while the pager's
        // adapter files pages that way.
        final RecyclerView grid = (RecyclerView) screen.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":0").getView().findViewById(R.id.clothingView);
        // waitFor keeps running the main looper, which is where Volley delivers the answer that
        // fills the adapter.
        StandIn.waitFor(() -> grid.getAdapter().getItemCount() > 0);
        // texts creates and binds a fresh holder for every adapter position, so rows not laid out
        // are included too, and names and prices line up by index.
        List<String> names = StandIn.texts(grid, R.id.cName);
        List<String> prices = StandIn.texts(grid, R.id.cPrice);
        System.out.println(tabs.getTabAt(0).getText() + ": " + names.size() + " products");
        for (int i = 0; i < names.size(); i++) {
            System.out.println("  " + names.get(i) + "  " + prices.get(i));
        }
    }
}
