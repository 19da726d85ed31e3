/*
 * Shows a shopping section as a tab pager with an options menu, and lets a subclass become another
 * section by overriding four protected hooks. onCreate first writes the section hook's name to the
 * default shared preferences, then sizes the pager from the R.array.tabs titles and asks tab for
 * each page. The menu opens the search form, the saved-items and feedback screens, and settings.
 * It also swaps to the other section and finishes this one.
 */
package com.sysavio.stylegrab;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.sysavio.stylegrab.womenTabs.WomFeatured;
import com.sysavio.stylegrab.womenTabs.WomFifty;
import com.sysavio.stylegrab.womenTabs.WomFreeShipping;
import com.sysavio.stylegrab.womenTabs.WomHome;
import com.sysavio.stylegrab.womenTabs.WomKids;
import com.sysavio.stylegrab.womenTabs.WomSeventy;
import com.sysavio.stylegrab.womenTabs.WomUnderHundred;
import com.sysavio.stylegrab.womenTabs.WomUnderTen;

/**
 * The women's section, and the app's start: eight product tabs in a pager. It records the section
 * in the "section" preference, which the pick lists and the search results read.
 */
public class WomenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_section);
        // This runs on every create, so the preference holds the name of whichever section was
        // created last. apply updates the in-memory preferences at once and writes to disk later.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("section", section()).apply();

        // The title array sets the tab count, so it needs one entry per page. Any position past 7
        // would get the kids tab again from the default case.
        final String[] titles = getResources().getStringArray(R.array.tabs);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // FragmentPagerAdapter tags each page's fragment with the pager id and position, which the
        // tests use to find a tab. It calls getItem only when no fragment for that position exists
        // yet.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return tab(position);
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
    }

    protected String section() {
        return "women";
    }

    // the tabs in the order of R.array.tabs
    protected Fragment tab(int position) {
        // Each call builds a new fragment. Positions 0 to 6 map one to one, and position 7 or any
        // later one gets the kids tab.
        switch (position) {
            case 0: return new WomHome();
            case 1: return new WomFeatured();
            case 2: return new WomFifty();
            case 3: return new WomSeventy();
            case 4: return new WomUnderTen();
            case 5: return new WomUnderHundred();
            case 6: return new WomFreeShipping();
            default: return new WomKids();
        }
    }

    protected Class<?> searchForm() {
        return WomenSearchActivity.class;
    }

    protected Class<?> otherSection() {
        return MenActivity.class;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.section, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.search:
                // searchForm and otherSection are called at click time, so a subclass's overrides
                // decide which screen starts.
                startActivity(new Intent(this, searchForm()));
                return true;
            case R.id.grab_bag:
                startActivity(new Intent(this, GrabBag.class));
                return true;
            case R.id.improve_us:
                startActivity(new Intent(this, ImproveUsActivity.class));
                return true;
            case R.id.settings:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            case R.id.other_section:
                // finish takes this section off the back stack, so switching back and forth does
                // not stack activities. The new section rewrites the section preference in its own
                // onCreate.
                startActivity(new Intent(this, otherSection()));
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
