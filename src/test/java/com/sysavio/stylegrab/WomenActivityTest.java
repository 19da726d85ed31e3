package com.sysavio.stylegrab;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WomenActivityTest {

    @Test
    public void launcherShowsEightTabsAndFillsTheHomeGrid() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.sysavio.stylegrab");
        final WomenActivity activity = (WomenActivity) Robolectric.buildActivity(WomenActivity.class, launch).setup().get();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        assertEquals(8, tabs.getTabCount());
        assertEquals("Home", tabs.getTabAt(0).getText());
        assertEquals("women", PreferenceManager.getDefaultSharedPreferences(activity).getString("section", ""));
        final RecyclerView grid = (RecyclerView) activity.findViewById(R.id.clothingView);
        try { StandIn.waitFor(() -> grid.getAdapter().getItemCount() > 0); } finally {
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            RecyclerView r = (RecyclerView) f.getView().findViewById(R.id.clothingView);
            System.out.println(f + " " + r.getAdapter().getItemCount() + " " + r.getChildCount() + " same=" + (r == grid));
        } }
    }
}
