/*
 * Builds a two-tab pager from the "path" and "title" extras. Both tabs get the same folder in
 * their arguments, the first an ImagesFragment and the second a SelectionCallback, and TabLayout
 * takes its tab labels from the adapter's titles. SavedActivity reuses all of this by setting both
 * extras before calling onCreate here.
 */
package com.melrimex.statdownloader.w_b;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.melrimex.statdownloader.R;
import com.melrimex.statdownloader.classes.FolderPaths;
import com.melrimex.statdownloader.w.ImagesFragment;
import com.melrimex.statdownloader.w.SelectionCallback;
import com.melrimex.statdownloader.w.TabsPagerAdapter;

/**
 * Shows the images and videos of the folder given in the "path" extra in two tabs, titled with the
 * "title" extra.
 */
public class BusinessActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business);
        String path = getIntent().getStringExtra("path");
        // A missing title extra leaves the title null.
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));

        TabsPagerAdapter pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(withArguments(new ImagesFragment(), path), "Images");
        pagerAdapter.addFragment(withArguments(new SelectionCallback(), path), "Videos");
        ViewPager viewPager = findViewById(R.id.business_view_pager);
        viewPager.setAdapter(pagerAdapter);
        ((TabLayout) findViewById(R.id.business_tab_layout)).setupWithViewPager(viewPager);
    }

    private Fragment withArguments(Fragment fragment, String path) {
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        // True only when the folder string equals the WhatsApp Business status path exactly: the
        // drawer's Business entry passes that path, while SavedActivity's folder gives false.
        bundle.putBoolean("is_wb_at_start", FolderPaths.whatz_b_path.equals(path));
        fragment.setArguments(bundle);
        return fragment;
    }
}
