package com.galnonia.hindishayari.activities;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.galnonia.hindishayari.R;

/**
 * The notification switch, stored in the default SharedPreferences that MainActivity reads.
 */
public class SettingsPrefActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
