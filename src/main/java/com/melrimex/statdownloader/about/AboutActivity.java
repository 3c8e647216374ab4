/*
 * Fills the shared one-text layout with the app name and the installed version name, falling back
 * to an empty version when the package lookup fails.
 */
package com.melrimex.statdownloader.about;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.melrimex.statdownloader.R;

/**
 * Shows the app's name and version.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        String version;
        try {
            // Flag 0 asks for no extra package details, since only versionName is read.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // With the fallback the text still reads "Version " with nothing after it, rather than
            // the screen failing.
            version = "";
        }
        ((TextView) findViewById(R.id.text)).setText(getString(R.string.app_name) + "\nVersion " + version);
    }
}
