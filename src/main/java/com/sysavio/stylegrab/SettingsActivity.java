package com.sysavio.stylegrab;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Writes the "country" and "ImageSize" preferences that every screen reads.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }
}
