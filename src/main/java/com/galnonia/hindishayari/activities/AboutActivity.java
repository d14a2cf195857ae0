/*
 * Builds the about text from the app name and, when the package manager finds this package, a
 * "Version" line with its versionName; if that lookup fails, the error is logged and only the name
 * is shown.
 */
package com.galnonia.hindishayari.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galnonia.hindishayari.R;
import com.galnonia.hindishayari.utils.AppUtils;

/**
 * Shows the app name and version.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        String about = getString(R.string.app_name);
        try {
            about += "\nVersion " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AppUtils.logException(e);
        }
        ((TextView) findViewById(R.id.about_text)).setText(about);
    }
}
