/*
 * A Robolectric test that chooses the "de" country and the "large" image size on the settings
 * screen, then opens the women section and checks what its home tab loaded. Every item's picture
 * address must be the server's Original one, which ends in "/<id>.png" rather than the XLarge
 * "-xlarge.png", and every request address logged under "myTag" must start with the German API
 * host.
 */
package com.sysavio.stylegrab.womenTabs;

import static org.junit.Assert.assertTrue;

import android.preference.ListPreference;

import com.sysavio.stylegrab.R;
import com.sysavio.stylegrab.SettingsActivity;
import com.sysavio.stylegrab.StandIn;
import com.sysavio.stylegrab.WomenActivity;
import com.sysavio.stylegrab.clothing.ClothingItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void theChosenCountryAndImageSizeAreWhatTheTabsRead() throws Exception {
        // ListPreference.setValue persists the choice to shared preferences, where the later
        // activity reads it.
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        ((ListPreference) settings.findPreference("country")).setValue("de");
        ((ListPreference) settings.findPreference("ImageSize")).setValue("large");

        WomenActivity section = Robolectric.setupActivity(WomenActivity.class);
        // The test reads WomHome's clothes field directly rather than going through the grid.
        final WomHome home = (WomHome) section.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
        StandIn.waitFor(() -> !home.clothes.isEmpty());
        for (ClothingItem item : home.clothes) {
            assertTrue(item.getImageUrl(), item.getImageUrl().endsWith("/" + item.getId() + ".png"));
        }
        for (ShadowLog.LogItem request : ShadowLog.getLogsForTag("myTag")) {
            // Every logged request, not just the first, must use the German host.
            assertTrue(request.msg, request.msg.startsWith("http://api.shopstyle.de/"));
        }
    }
}
