/*
 * Main screen that shows statuses from one of two folders, chosen by the "set_wb_at_start"
 * preference. That choice sets the toolbar title and hides the drawer entry for the active folder.
 * It also decides the path given to the images and videos fragments in the tab pager. Both the
 * drawer switch and the refresh action change state by finishing this activity and restarting it
 * with its own intent, so onCreate runs again and reads the preference afresh. Other drawer items
 * open further screens, some only when a folder exists, and leaving needs two back presses within
 * two seconds.
 */
package com.melrimex.statdownloader;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.melrimex.statdownloader.about.AboutActivity;
import com.melrimex.statdownloader.classes.FolderPaths;
import com.melrimex.statdownloader.classes.UsefulFunctions;
import com.melrimex.statdownloader.how_to.HowToUse;
import com.melrimex.statdownloader.saved1.SavedActivity;
import com.melrimex.statdownloader.w.ImagesFragment;
import com.melrimex.statdownloader.w.SelectionCallback;
import com.melrimex.statdownloader.w.TabsPagerAdapter;
import com.melrimex.statdownloader.w_b.BusinessActivity;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import org.apache.commons.io.FileUtils;

public class Main2Activity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabsPagerAdapter pagerAdapter;
    private AdView adView;
    private CoordinatorLayout coordinatorLayout;
    private UsefulFunctions usefulFunctions;
    private NavigationView navigationView;
    private SwitchCompat wbSwitch;
    private DrawerLayout drawerLayout;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Stays true for 2000 ms after a first back press; a second press inside that window exits.
     */
    boolean backPressedOnce=false;
    /**
     * Folder path handed to both fragments; set once in onCreate from the stored preference.
     */
    private String currentPath="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        prefs=getSharedPreferences("global",MODE_PRIVATE);
        // The editor is kept for the switch listener, which uses commit so the value is written
        // before the restarted activity reads it.
        prefsEditor=prefs.edit();
        // Defaults to false, so a first launch shows the whatz_path folder.
        final boolean wbAtStart=prefs.getBoolean("set_wb_at_start",false);

        drawerLayout=findViewById(R.id.drawer_layout);

        navigationView=findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        //Requesting switch from navigationview menu item
        MenuItem switchItem = navigationView.getMenu().findItem(R.id.switch_item);
        // The cast throws ClassCastException if the item's action view is not a SwitchCompat.
        wbSwitch = (SwitchCompat) switchItem.getActionView();

        Toolbar toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //for features tour use the following lines


        SharedPreferences preferencesT = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        // The tour flag lives in a separate preferences file and defaults to true. It is set to
        // false right after the showcase is built, so the tour appears only once per install.
        boolean firstTime=preferencesT.getBoolean("my_first_time",true);
        if (firstTime){
            Log.d("Comments","First time");

            ViewTarget config = new ViewTarget(R.id.toolbar,this);

            ShowcaseView.Builder showCaseView=new ShowcaseView.Builder(this);
            showCaseView.setTarget(config)
                    .setContentTitle("Now manage your statuses for both WhatsApp and WhatsApp Business")
                    .setContentText("\nSlide drawer right to open WhatsApp Business statuses and for more options. you can also share and save multiple files at a time")
                    .setStyle(R.style.CustomShowcaseTheme3)
                    .build();

            preferencesT.edit().putBoolean("my_first_time", false).commit();


        }


        if (wbAtStart){
            getSupportActionBar().setTitle(getResources().getString(R.string.wb));
            currentPath= FolderPaths.whatz_b_path;
            // The switch is set here before its listener is attached further down, so this call
            // does not trigger a restart.
            wbSwitch.setChecked(true);
            // The drawer entry for the folder already on screen is hidden; the other entry stays
            // to open that folder in BusinessActivity.
            navigationView.getMenu().findItem(R.id.whatsB).setVisible(false);
        }
        else{
            getSupportActionBar().setTitle(getResources().getString(R.string.wa));
            currentPath=FolderPaths.whatz_path;
            wbSwitch.setChecked(false);
            navigationView.getMenu().findItem(R.id.whats).setVisible(false);
        }



        coordinatorLayout=findViewById(R.id.parent_layout);

        usefulFunctions=new UsefulFunctions(this);
        // A refresh restarts this screen, so its snackbar is shown by the new one.
        if (getIntent().getBooleanExtra("refreshed",false)){
            // Removing the extra from this intent also keeps it out of the intent the switch
            // listener later relaunches with, so a switch does not show "Refreshed".
            getIntent().removeExtra("refreshed");
            showRefreshedSnackbar();
        }

        MobileAds.initialize(Main2Activity.this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        adView=findViewById(R.id.adView);
        // Kept hidden while loading; the listener attached below shows it once an ad is loaded.
        adView.setVisibility(View.GONE);
        AdRequest adRequest=new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // If loading fails, only a log line follows and the ad view stays gone.
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.d("s_ad","onAdFailedToLoad: ");
            }
        });

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawerLayout.addDrawerListener(toggle);
        // Matches the toolbar's drawer icon to whether the drawer is currently open.
        toggle.syncState();

        wbSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Setting the switch back to false below happens while this listener runs, so the
                // switch does not call it again and the screen stays with its snackbar.
                if (isChecked){
                    // Turning the switch on restarts only when usefulFunctions reports that the
                    // whatz_b_path folder exists.
                    if (usefulFunctions.isFolderExist(FolderPaths.whatz_b_path)){
                        prefsEditor.putBoolean("set_wb_at_start",true);
                        prefsEditor.commit();

                        Intent intent=getIntent();
                        finish();
                        // Finishing and then starting the same intent builds a fresh activity,
                        // whose onCreate picks up the preference just committed.
                        startActivity(intent);
                    }
                    else{
                        wbSwitch.setChecked(false);
                        // The drawer is closed first so the snackbar is visible.
                        drawerLayout.closeDrawer(GravityCompat.START);
                        showNotInstalledSnackbar();
                    }
                }
                else {
                    // Turning the switch off always stores false and restarts, with no folder
                    // check.
                    prefsEditor.putBoolean("set_wb_at_start",false);
                    prefsEditor.commit();

                    Intent intent=getIntent();
                    finish();
                    startActivity(intent);
                }
            }
        });


        tabLayout=findViewById(R.id.w_images_tab_layout);
        viewPager=findViewById(R.id.home_view_pager);
        ImagesFragment imagesFragment=new ImagesFragment();
        Bundle imageBundle=new Bundle();
        // Both fragments get the same two arguments, "path" and "is_wb_at_start", so each reads
        // the same folder.
        imageBundle.putBoolean("is_wb_at_start",wbAtStart);
        imageBundle.putString("path", currentPath);
        imagesFragment.setArguments(imageBundle);

        SelectionCallback vidFrag=new SelectionCallback();
        Bundle bundle=new Bundle();
        bundle.putString("path", currentPath);
        bundle.putBoolean("is_wb_at_start",wbAtStart);
        vidFrag.setArguments(bundle);
        pagerAdapter=new TabsPagerAdapter(getSupportFragmentManager());
        // Order of addition sets tab order: Images at position 0, Videos at 1; setupWithViewPager
        // takes the tab labels from these titles.
        pagerAdapter.addFragment(imagesFragment,"Images");
        pagerAdapter.addFragment(vidFrag,"Videos");
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // On selection the title is reset to match the active app.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // wbAtStart is the final value read in onCreate, so the title cannot change
                // without a restart.
                if (wbAtStart){
                    getSupportActionBar().setTitle(getResources().getString(R.string.wb));
                }
                else {
                    getSupportActionBar().setTitle(getResources().getString(R.string.wa));
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // While the drawer is open, back only closes it and does not count toward exiting.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            if (backPressedOnce){
                // Deletes the cache directory and everything in it, ignoring any failure, before
                // the activity is finished.
                FileUtils.deleteQuietly(getApplicationContext().getCacheDir());
                super.onBackPressed();
                return;
            }

            backPressedOnce=true;
            Toast.makeText(Main2Activity.this, "Click back again to exit", Toast.LENGTH_SHORT).show();
            // A Handler created here posts to the main thread. Pressing at t=0 and again at t=1500
            // ms exits; pressing again at t=2500 ms only shows the toast once more.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedOnce=false;
                }
            }, 2000);
        }
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id=item.getItemId();
        if (id==R.id.whats){
            Intent intent=new Intent(this, BusinessActivity.class);
            intent.putExtra("path", FolderPaths.whatz_path);
            intent.putExtra("title",getResources().getString(R.string.wa));
            startActivity(intent);
        }
        else if (id==R.id.whatsB){
            // Opening the business folder needs that folder to exist; otherwise only the snackbar
            // is shown.
            if (usefulFunctions.isFolderExist(FolderPaths.whatz_b_path)){
                Intent intent=new Intent(this, BusinessActivity.class);
                intent.putExtra("path", FolderPaths.whatz_b_path);
                intent.putExtra("title",getResources().getString(R.string.wb));
                startActivity(intent);
            }
            else{
                showNotInstalledSnackbar();
            }
        }
        else if (id==R.id.switch_item){
            // Toggling fires the switch listener, which leads to either a restart or the
            // not-installed snackbar.
            wbSwitch.toggle();
        }
        else if (id==R.id.nav_saved){
            // When the saved folder is missing, this branch shows the same snackbar as a missing
            // whatz_b_path folder.
            if (usefulFunctions.isFolderExist(FolderPaths.saved_path)){
                Intent intent=new Intent(this, SavedActivity.class);
                startActivity(intent);
            }
            else{
                showNotInstalledSnackbar();
            }
        }
        else if (id==R.id.nav_share){
            usefulFunctions.share_this_app();
        }
        else if (id==R.id.nav_rate){
            usefulFunctions.rate_this_app();
        }
        else if (id==R.id.nav_how_to_use){
            startActivity(new Intent(this, HowToUse.class));
        }
        else if (id==R.id.about){
            startActivity(new Intent(this, AboutActivity.class));
        }

        // Runs for every item, including ids matched by no branch, and returning true marks the
        // item as selected.
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    public void showNotInstalledSnackbar(){
        // Tapping the action dismisses the snackbar even though its click listener does nothing.
        Snackbar.make(coordinatorLayout,"WB Not installed",Snackbar.LENGTH_LONG)
                .setAction("dismiss", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                })
                .setActionTextColor(getResources().getColor(android.R.color.holo_red_light))
                .show();
    }
    public void showRefreshedSnackbar(){
        Snackbar.make(coordinatorLayout,"Refreshed",Snackbar.LENGTH_LONG)
                .setAction("dismiss", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                })
                .setActionTextColor(getResources().getColor(android.R.color.holo_red_light))
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.refresh, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id==R.id.refresh){
            // The activity is recreated to reload the folder contents; the new one shows the
            // snackbar.
            Intent intent=getIntent();
            finish();
            // The extra is added to this activity's own intent object before the restart.
            startActivity(intent.putExtra("refreshed",true));
            return true;
        }

        // Items other than refresh are reported as not handled here.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume marks the whats item as checked, whichever folder is currently shown.
        navigationView.setCheckedItem(R.id.whats);
    }
}
