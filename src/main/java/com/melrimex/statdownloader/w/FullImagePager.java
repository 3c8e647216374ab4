/*
 * Turns the "data" extra, JSON of the StatusItem list, back into objects with Gson, then backs a
 * ViewPager with an adapter that reads that list on each call. Each page is a new ImageView loaded
 * from the item's file through Glide, added when the pager asks for the page and removed when it
 * discards it. The pager then jumps to the "position" extra, 0 when absent.
 */
package com.melrimex.statdownloader.w;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrimex.statdownloader.R;

import java.util.List;

/**
 * Pages full screen through the images of the "data" extra, the JSON of the StatusItem list, and
 * opens at the "position" extra.
 */
public class FullImagePager extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image_pager);
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // StatusItem objects rather than maps.
        final List<StatusItem> items = new Gson().fromJson(getIntent().getStringExtra("data"),
                new TypeToken<List<StatusItem>>() {}.getType());

        ViewPager viewPager = findViewById(R.id.full_image_pager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the view itself as the page key, so identity comparison
                // is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(FullImagePager.this);
                Glide.with(FullImagePager.this).load("file://" + items.get(position).getFullpath()).placeholder(R.drawable.ic_loading).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Set after setAdapter, because the pager needs its page count to accept the position.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }
}
