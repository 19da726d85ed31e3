/*
 * Makes the men's section by subclassing the women's screen and overriding its four hooks: the
 * section name written to preferences, the fragment for each pager position, the search form the
 * menu opens, and the section the menu switches to. WomenActivity still builds the pager and
 * handles the menu, and it calls these hooks to do so.
 */
package com.sysavio.stylegrab;

import android.support.v4.app.Fragment;

import com.sysavio.stylegrab.menTabs.MenFeatured;
import com.sysavio.stylegrab.menTabs.MenFifty;
import com.sysavio.stylegrab.menTabs.MenFreeShipping;
import com.sysavio.stylegrab.menTabs.MenHome;
import com.sysavio.stylegrab.menTabs.MenKids;
import com.sysavio.stylegrab.menTabs.MenSeventy;
import com.sysavio.stylegrab.menTabs.MenUnderHundred;
import com.sysavio.stylegrab.menTabs.MenUnderTen;

/**
 * The men's section: the same screen as the women's, with the tabs of menTabs and the men's
 * search form.
 */
public class MenActivity extends WomenActivity {

    @Override
    protected String section() {
        return "men";
    }

    @Override
    protected Fragment tab(int position) {
        // Positions keep the same order as WomenActivity.tab. Positions 0 to 6 each map to one
        // tab, and position 7 or any later one falls to the kids tab.
        switch (position) {
            case 0: return new MenHome();
            case 1: return new MenFeatured();
            case 2: return new MenFifty();
            case 3: return new MenSeventy();
            case 4: return new MenUnderTen();
            case 5: return new MenUnderHundred();
            case 6: return new MenFreeShipping();
            default: return new MenKids();
        }
    }

    @Override
    protected Class<?> searchForm() {
        return MenSearchActivity.class;
    }

    @Override
    protected Class<?> otherSection() {
        return WomenActivity.class;
    }
}
