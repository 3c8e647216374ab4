/*
 * Robolectric tests for the status grid screen: each test seeds status files through
 * Launch.status, opens the main screen with Launch.mainScreen, and reads the image grid (tab 0) or
 * video grid (tab 1) through Launch.grid and Launch.cell. Taps, long presses, dialog choices and
 * menu items then drive the screen, and the tests check started intents, files on disk, grid
 * contents and the action bar title. Selection state is tracked through the title, which shows the
 * selected count and returns to the app name when selection ends. Deletions run as AsyncTasks, so
 * some tests replace that executor to control when they run.
 */
package com.melrimex.statdownloader.w;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.VideoView;

import com.melrimex.statdownloader.Launch;
import com.melrimex.statdownloader.Main2Activity;
import com.melrimex.statdownloader.R;
import com.melrimex.statdownloader.classes.FolderPaths;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatusGridTest {
    private Main2Activity main;

    /**
     * Runs before every test so each one starts with no seeded files; the empty-layout test
     * depends on this.
     */
    @Before
    public void clearFolders() {
        Launch.clearFolders();
    }

    /**
     * Reads the adapter's items list directly, so the order returned is the display order, which
     * the tests use to check sorting and removal.
     */
    private static List<String> names(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        for (StatusItem item : ((MediaStatusAdapter) grid.getAdapter()).items) {
            names.add(item.getName());
        }
        return names;
    }

    /**
     * Clicks an option in the most recent dialog, which is the action dialog that circle_button
     * has just opened, then calls Launch.idle() before the caller asserts.
     */
    private void chooseInDialog(int viewId) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(viewId).performClick();
        Launch.idle();
    }

    /**
     * The action bar title doubles as the selection counter: "1", "2" while selecting, the app
     * name otherwise.
     */
    private String title() {
        return main.getSupportActionBar().getTitle().toString();
    }

    @Test
    public void imagesAndVideosLandInTheirTabNewestFirst() throws Exception {
        // The third argument orders the grid: 3_000_000 > 2_000_000 > 1_000_000 gives new, mid,
        // old; the video goes only to tab 1.
        Launch.status(FolderPaths.whatz_path, "old.jpg", 1_000_000);
        Launch.status(FolderPaths.whatz_path, "new.png", 3_000_000);
        Launch.status(FolderPaths.whatz_path, "mid.jpeg", 2_000_000);
        Launch.status(FolderPaths.whatz_path, "clip.mp4", 2_500_000);
        // Although .nomedia has the highest value, it must not appear in either grid.
        Launch.status(FolderPaths.whatz_path, ".nomedia", 4_000_000);
        main = Launch.mainScreen();

        assertEquals(List.of("new.png", "mid.jpeg", "old.jpg"), names(Launch.grid(main, 0)));
        // Image cells hide playButton; the video cell below shows it.
        assertEquals(View.GONE, Launch.cell(Launch.grid(main, 0), 0, R.id.playButton).getVisibility());
        RecyclerView videos = Launch.grid(main, 1);
        assertEquals(1, videos.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, Launch.cell(videos, 0, R.id.playButton).getVisibility());
    }

    @Test
    public void missingOrEmptyFolderShowsEmptyLayout() throws Exception {
        // With no files at all, the image tab shows lyout_noimage and hides its grid.
        main = Launch.mainScreen();
        assertEquals(View.VISIBLE, main.findViewById(R.id.lyout_noimage).getVisibility());
        assertEquals(View.GONE, Launch.grid(main, 0).getVisibility());

        // A single video leaves the image tab empty while the video grid is visible.
        Launch.status(FolderPaths.whatz_path, "clip.mp4", 1_000_000);
        main = Launch.mainScreen();
        View images = Launch.page(main, 0);
        assertEquals(View.VISIBLE, images.findViewById(R.id.lyout_noimage).getVisibility());
        assertEquals(View.GONE, Launch.grid(main, 0).getVisibility());
        assertEquals(View.VISIBLE, Launch.grid(main, 1).getVisibility());
    }

    @Test
    public void tapOpensPagerForAnImageAndPlayerForAVideo() throws Exception {
        Launch.status(FolderPaths.whatz_path, "a.jpg", 1_000_000);
        File older = Launch.status(FolderPaths.whatz_path, "b.jpg", 500_000);
        File video = Launch.status(FolderPaths.whatz_path, "c.mp4", 1_000_000);
        main = Launch.mainScreen();

        // Grid order is a.jpg (1_000_000) then b.jpg (500_000), so index 1 is the older file.
        Launch.cell(Launch.grid(main, 0), 1, R.id.status_image).performClick();
        Intent pager = shadowOf(main).getNextStartedActivity();
        assertEquals(FullImagePager.class.getName(), pager.getComponent().getClassName());
        assertEquals(older.getAbsolutePath(), pager.getStringExtra("path"));
        assertEquals(FolderPaths.saved_path + "b.jpg", pager.getStringExtra("save_path"));
        // "lenght" carries the number of images, 2 here, and the pager opens at the tapped index
        // 1.
        assertEquals(2, pager.getIntExtra("lenght", 0));
        ViewPager pages = Robolectric.buildActivity(FullImagePager.class, pager).setup().get().findViewById(R.id.full_image_pager);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());

        Launch.cell(Launch.grid(main, 1), 0, R.id.status_image).performClick();
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(FullImage.class.getName(), player.getComponent().getClassName());
        VideoView videoView = Robolectric.buildActivity(FullImage.class, player).setup().get().findViewById(R.id.full_video);
        assertEquals(video.getAbsolutePath(), shadowOf(videoView).getVideoPath());
    }

    @Test
    public void itemActionsSaveShareAndDelete() throws Exception {
        File status = Launch.status(FolderPaths.whatz_path, "a.jpg", 2_000_000);
        Launch.status(FolderPaths.whatz_path, "b.jpg", 1_000_000);
        main = Launch.mainScreen();
        RecyclerView images = Launch.grid(main, 0);

        // Each action opens a fresh dialog from circle_button on the newest image, a.jpg.
        Launch.cell(images, 0, R.id.circle_button).performClick();
        chooseInDialog(R.id.save);
        // The copy under saved_path is read back and its text must equal the file name.
        assertEquals("a.jpg", FileUtils.readFileToString(new File(FolderPaths.saved_path, "a.jpg"), "UTF-8"));

        Launch.cell(images, 0, R.id.circle_button).performClick();
        chooseInDialog(R.id.share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", share.getType());
        // Sharing a single image wraps a send intent of type image/jpeg with the file Uri in a
        // chooser.
        assertEquals(Uri.fromFile(status), share.getParcelableExtra(Intent.EXTRA_STREAM));

        Launch.cell(images, 0, R.id.circle_button).performClick();
        chooseInDialog(R.id.share_whatsapp);
        // The messaging-app option targets the package directly rather than a chooser.
        assertEquals("com.whatsapp", shadowOf(main).getNextStartedActivity().getPackage());

        // With activity checking on, Robolectric throws when no installed activity matches, so the
        // business option hits its not-installed path and shows a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Launch.cell(images, 0, R.id.circle_button).performClick();
        chooseInDialog(R.id.share_whatsapp_business);
        assertEquals("The app is not installed", ShadowToast.getTextOfLatestToast());

        Launch.cell(images, 0, R.id.circle_button).performClick();
        chooseInDialog(R.id.delete);
        // Deleting removes the file and its grid entry, leaving only b.jpg.
        assertFalse(status.exists());
        assertEquals(List.of("b.jpg"), names(images));
    }

    @Test
    public void multiSelectCountsSharesAndDeletesAfterYesOnly() throws Exception {
        File a = Launch.status(FolderPaths.whatz_path, "a.jpg", 3_000_000);
        File b = Launch.status(FolderPaths.whatz_path, "b.jpg", 2_000_000);
        File c = Launch.status(FolderPaths.whatz_path, "c.jpg", 1_000_000);
        main = Launch.mainScreen();
        RecyclerView images = Launch.grid(main, 0);

        // A long press starts selection with one item; further taps toggle items instead of
        // opening anything, so 0 and 2 stay selected.
        Launch.cell(images, 0, R.id.status_image).performLongClick();
        assertEquals("1", title());
        Launch.cell(images, 1, R.id.status_image).performClick();
        assertEquals("2", title());
        Launch.cell(images, 1, R.id.status_image).performClick();
        assertEquals("1", title());
        Launch.cell(images, 2, R.id.status_image).performClick();
        assertEquals("2", title());
        assertNull(shadowOf(main).getNextStartedActivity());

        shadowOf(main).clickMenuItem(R.id.share_it);
        // Multi-share sends both selected Uris in grid order, a then c, skipping b.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(List.of(Uri.fromFile(a), Uri.fromFile(c)), share.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

        // Declining the confirmation must leave all three files in place.
        shadowOf(main).clickMenuItem(R.id.delete);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Launch.idle();
        assertArrayEquals(new boolean[]{true, true, true}, new boolean[]{a.exists(), b.exists(), c.exists()});

        // Runs AsyncTask work inline so the confirmed deletion finishes before the assertions.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(main).clickMenuItem(R.id.delete);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launch.idle();
        assertArrayEquals(new boolean[]{false, true, false}, new boolean[]{a.exists(), b.exists(), c.exists()});
        assertEquals(List.of("b.jpg"), names(images));
        // After deletion the selection ends and the title reverts.
        assertEquals("WhatsApp", title());
    }

    @Test
    public void deletionEndingAfterTheTabsAreGoneDeletesWithoutACrash() throws Exception {
        File image = Launch.status(FolderPaths.whatz_path, "a.jpg", 1_000_000);
        File video = Launch.status(FolderPaths.whatz_path, "b.mp4", 1_000_000);
        main = Launch.mainScreen();
        List<Runnable> deletions = new ArrayList<>();
        // Queues each deletion instead of running it, so the tasks can finish after their tabs are
        // gone.
        ShadowPausedAsyncTask.overrideExecutor(deletions::add);
        for (int tab = 0; tab < 2; tab++) {
            ((ViewPager) main.findViewById(R.id.home_view_pager)).setCurrentItem(tab);
            Launch.cell(Launch.grid(main, tab), 0, R.id.status_image).performLongClick();
            // One file is selected and deleted in each tab, giving two pending tasks.
            shadowOf(main).clickMenuItem(R.id.delete);
            ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Launch.idle();
        }

        List<Fragment> tabs = main.getSupportFragmentManager().getFragments();
        // Both tab fragments are removed synchronously before the queued tasks run; the files must
        // still be deleted and nothing may throw.
        main.getSupportFragmentManager().beginTransaction().remove(tabs.get(0)).remove(tabs.get(1)).commitNow();
        deletions.forEach(Runnable::run);
        Launch.idle();
        assertFalse(image.exists() || video.exists());
    }

    @Test
    public void backEndsTheSelection() throws Exception {
        Launch.status(FolderPaths.whatz_path, "a.jpg", 1_000_000);
        main = Launch.mainScreen();
        RecyclerView images = Launch.grid(main, 0);
        Launch.cell(images, 0, R.id.status_image).performLongClick();
        assertEquals("1", title());

        View page = Launch.page(main, 0);
        // Back is consumed by the page while selecting and ends the selection.
        assertTrue(page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("WhatsApp", title());
        // Once selection is over, a plain tap opens the image pager again.
        Launch.cell(images, 0, R.id.status_image).performClick();
        assertEquals(FullImagePager.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
