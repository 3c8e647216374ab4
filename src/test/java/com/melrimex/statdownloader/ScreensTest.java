/*
 * Robolectric tests of the screens the main drawer opens. Each screen is built from the very
 * intent the drawer produced, so the extras the drawer sets are tested along with the screen.
 * Status files are written into the static folders before opening, and each tab's grid is read by
 * its index.
 */
package com.melrimex.statdownloader;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.TextView;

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

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void clearFolders() {
        // The folder paths are static for the whole run, so files left by earlier tests would
        // change the item counts.
        Launch.clearFolders();
    }

    /** Starts, from the main screen's drawer, the screen that the item opens. */
    private static <T extends Activity> T open(int itemId, Class<T> screen) {
        // Builds a fresh main screen on each call, then replays its drawer intent to build the
        // target screen.
        T opened = Robolectric.buildActivity(screen, Launch.drawer(Launch.mainScreen(), itemId)).setup().get();
        Launch.idle();
        return opened;
    }

    @Test
    public void businessScreenListsItsFolderUnderItsTitleWithSelection() throws Exception {
        // One image and one video; the grids split them by type, the image into tab 0 and the
        // video into tab 1.
        Launch.status(FolderPaths.whatz_b_path, "a.jpg", 1_000_000);
        Launch.status(FolderPaths.whatz_b_path, "b.mp4", 1_000_000);
        BusinessActivity business = open(R.id.whatsB, BusinessActivity.class);
        assertEquals("WhatsApp Business", business.getSupportActionBar().getTitle());
        assertEquals(1, Launch.grid(business, 0).getAdapter().getItemCount());
        assertEquals(1, Launch.grid(business, 1).getAdapter().getItemCount());

        // Long-pressing a cell selects it, and the title becomes the selected count.
        Launch.cell(Launch.grid(business, 0), 0, R.id.status_image).performLongClick();
        assertEquals("1", business.getSupportActionBar().getTitle());
        // Back sent to the Images page leaves selection mode and restores the screen's own title.
        Launch.page(business, 0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("WhatsApp Business", business.getSupportActionBar().getTitle());
    }

    @Test
    public void savedScreenListsTheSavedFolder() throws Exception {
        // Only a video, so the Videos grid, tab 1, should hold one item.
        Launch.status(FolderPaths.saved_path, "kept.mp4", 1_000_000);
        SavedActivity saved = open(R.id.nav_saved, SavedActivity.class);
        // SavedActivity sets its title and path extras before BusinessActivity reads them.
        assertEquals("Saved statuses", saved.getSupportActionBar().getTitle());
        assertEquals(1, Launch.grid(saved, 1).getAdapter().getItemCount());
    }

    @Test
    public void howToUseAndAboutShowTheirText() {
        HowToUse howTo = open(R.id.nav_how_to_use, HowToUse.class);
        assertEquals(howTo.getString(R.string.how_to_use_text), ((TextView) howTo.findViewById(R.id.text)).getText().toString());
        AboutActivity about = open(R.id.about, AboutActivity.class);
        // The app name and the version name joined by a newline, as AboutActivity builds the text.
        assertEquals("Status Downloader\nVersion 1.0", ((TextView) about.findViewById(R.id.text)).getText().toString());
    }
}
