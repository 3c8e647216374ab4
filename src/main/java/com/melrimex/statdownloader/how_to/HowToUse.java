/*
 * Reuses the one-TextView layout that AboutActivity also loads, filling it with the how-to string
 * resource.
 */
package com.melrimex.statdownloader.how_to;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.melrimex.statdownloader.R;

/**
 * Shows the steps of using the app.
 */
public class HowToUse extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        ((TextView) findViewById(R.id.text)).setText(R.string.how_to_use_text);
    }
}
