/*
 * Robolectric tests of the main screen, each starting from empty status folders. They cover the
 * first launch, with its two tabs, a tour shown once and a hidden ad. They cover switching between
 * WhatsApp and WhatsApp Business, which needs the Business folder and survives later starts. They
 * also cover the drawer entries and their snackbars when a folder is missing, the refresh menu
 * item, and back, which first closes the drawer and then exits only on a second press.
 */
package com.melrimex.statdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.melrimex.statdownloader.about.AboutActivity;
import com.melrimex.statdownloader.classes.FolderPaths;
import com.melrimex.statdownloader.how_to.HowToUse;
import com.melrimex.statdownloader.saved1.SavedActivity;
import com.melrimex.statdownloader.w_b.BusinessActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class Main2ActivityTest {

    @Before
    public void clearFolders() {
        // The FolderPaths folders are static for the whole run, so files left by another test
        // would change which folders exist.
        Launch.clearFolders();
    }

    private static boolean showsTour(Main2Activity main) {
        // Searching from the decor view finds an overlay added anywhere in the window, not only
        // inside the content layout.
        return Launch.find(main.getWindow().getDecorView(), view -> view instanceof ShowcaseView) != null;
    }

    @Test
    public void mainScreenShowsWhatsAppTabsTourOnceAndHiddenAd() {
        Main2Activity main = Launch.mainScreen();
        assertEquals("WhatsApp", main.getSupportActionBar().getTitle());
        TabLayout tabs = main.findViewById(R.id.w_images_tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Images", tabs.getTabAt(0).getText());
        assertEquals("Videos", tabs.getTabAt(1).getText());
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
        assertTrue(showsTour(main));

        // Switching tabs and back restores the title to WhatsApp, even after it was overwritten
        // with a selection count such as 2.
        tabs.getTabAt(1).select();
        main.getSupportActionBar().setTitle("2");
        tabs.getTabAt(0).select();
        assertEquals("WhatsApp", main.getSupportActionBar().getTitle());

        // A second launch in the same test shows no tour, so the shown-once flag outlives the
        // first activity.
        assertFalse(showsTour(Launch.mainScreen()));
    }

    @Test
    public void switchGoesToBusinessKeepsItAcrossStartsAndGoesBack() {
        // Switching works only when the Business status folder exists.
        new File(FolderPaths.whatz_b_path).mkdirs();
        Main2Activity main = Launch.mainScreen();
        Intent restart = Launch.drawer(main, R.id.switch_item);
        // Switching restarts the screen: the old one finishes and its next started intent is
        // replayed as a new activity.
        assertTrue(main.isFinishing());

        Main2Activity business = Robolectric.buildActivity(Main2Activity.class, restart).setup().get();
        assertEquals("WhatsApp Business", business.getSupportActionBar().getTitle());
        // A fresh launch through PermissionActivity also opens on Business, so the choice is
        // stored, not just carried in the restart intent.
        assertEquals("WhatsApp Business", Launch.mainScreen().getSupportActionBar().getTitle());

        Main2Activity back = Robolectric.buildActivity(Main2Activity.class, Launch.drawer(business, R.id.switch_item)).setup().get();
        assertEquals("WhatsApp", back.getSupportActionBar().getTitle());
    }

    @Test
    public void switchWithoutBusinessFolderShowsSnackbarAndStays() {
        Main2Activity main = Launch.mainScreen();
        // Null means no activity was started.
        assertNull(Launch.drawer(main, R.id.switch_item));
        assertFalse(main.isFinishing());
        assertNotNull(Launch.text(main.findViewById(R.id.parent_layout), "WB Not installed"));
        // The stored choice stays WhatsApp after a refused switch.
        assertEquals("WhatsApp", Launch.mainScreen().getSupportActionBar().getTitle());
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        new File(FolderPaths.whatz_b_path).mkdirs();
        new File(FolderPaths.saved_path).mkdirs();
        Main2Activity main = Launch.mainScreen();

        // The Business entry passes the Business folder and title as extras to BusinessActivity.
        Intent business = Launch.drawer(main, R.id.whatsB);
        assertEquals(BusinessActivity.class.getName(), business.getComponent().getClassName());
        assertEquals(FolderPaths.whatz_b_path, business.getStringExtra("path"));
        assertEquals("WhatsApp Business", business.getStringExtra("title"));
        assertEquals(SavedActivity.class.getName(), Launch.drawer(main, R.id.nav_saved).getComponent().getClassName());
        // Share goes through a chooser whose wrapped intent carries the store link.
        Intent share = Launch.drawer(main, R.id.nav_share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.melrimex.statdownloader"));
        // Rate opens the same link directly with ACTION_VIEW, with no chooser.
        Intent rate = Launch.drawer(main, R.id.nav_rate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertTrue(rate.getDataString().endsWith("id=com.melrimex.statdownloader"));
        assertEquals(HowToUse.class.getName(), Launch.drawer(main, R.id.nav_how_to_use).getComponent().getClassName());
        assertEquals(AboutActivity.class.getName(), Launch.drawer(main, R.id.about).getComponent().getClassName());
    }

    @Test
    public void drawerShowsSnackbarWhenBusinessOrSavedFolderIsMissing() {
        Main2Activity main = Launch.mainScreen();
        // mainScreen has the saved folder created on the way in, so it is deleted here to make it
        // missing; the Business folder was never made.
        new File(FolderPaths.saved_path).delete();
        assertNull(Launch.drawer(main, R.id.whatsB));
        assertNull(Launch.drawer(main, R.id.nav_saved));
        // Both entries start nothing; the layout shows at least the Business message.
        assertNotNull(Launch.text(main.findViewById(R.id.parent_layout), "WB Not installed"));
    }

    @Test
    public void refreshRestartsTheScreenWithSnackbar() {
        Main2Activity main = Launch.mainScreen();
        shadowOf(main).clickMenuItem(R.id.refresh);
        Launch.idle();
        // Refresh finishes the current screen and starts a new Main2Activity.
        assertTrue(main.isFinishing());
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), restart.getComponent().getClassName());
        Main2Activity refreshed = Robolectric.buildActivity(Main2Activity.class, restart).setup().get();
        Launch.idle();
        // The snackbar appears on the new instance, not on the one that finished.
        assertNotNull(Launch.text(refreshed.findViewById(R.id.parent_layout), "Refreshed"));
    }

    @Test
    public void backClosesDrawerThenExitsOnSecondPressWithinTwoSeconds() throws Exception {
        Main2Activity main = Launch.mainScreen();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Opened without animation, so the drawer is open at once.
        drawer.openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        // Closing animates: each step advances the clock by 50 ms and lets the drawer's scroller
        // move, so 20 steps cover one second.
        for (int frame = 0; frame < 20; frame++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // A back press that closes the drawer shows no exit toast.
        assertNull(ShadowToast.getLatestToast());

        // A file in the cache directory shows whether exiting clears the cache.
        File cached = new File(main.getCacheDir(), "thumb");
        cached.createNewFile();
        main.onBackPressed();
        assertEquals("Click back again to exit", ShadowToast.getTextOfLatestToast());
        // 2.1 s passes the two-second window, so the next press counts as a new first press and
        // does not exit.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertTrue(cached.exists());

        // This press comes within two seconds of the previous one, so the screen finishes and the
        // cache file is gone.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertFalse(cached.exists());
    }
}
