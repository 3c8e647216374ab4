package com.melrimex.statdownloader;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrimex.statdownloader.classes.FolderPaths;

import org.apache.commons.io.FileUtils;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/** Starts the app the way its launcher does, makes status files and finds what the app shows. */
public final class Launch {

    /** Grants storage access, starts PermissionActivity and follows it to the main screen. */
    public static Main2Activity mainScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        PermissionActivity gate = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class,
                shadowOf(gate).getNextStartedActivity()).setup().get();
        idle();
        return main;
    }

    /** Selects the main screen's drawer item and returns the intent of the screen it starts. */
    public static Intent drawer(Main2Activity main, int itemId) {
        MenuItem item = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(itemId);
        main.onNavigationItemSelected(item);
        idle();
        return shadowOf(main).getNextStartedActivity();
    }

    /** The view of the Images (0) or Videos (1) tab of a screen. */
    public static View page(AppCompatActivity screen, int tab) {
        return screen.getSupportFragmentManager().getFragments().get(tab).getView();
    }

    /** The grid of the Images (0) or Videos (1) tab of a screen. */
    public static RecyclerView grid(AppCompatActivity screen, int tab) {
        return page(screen, tab).findViewById(R.id.images_recyclerview);
    }

    /** A view of a grid's cell, looked up afresh since a change rebinds the cell. */
    public static View cell(RecyclerView grid, int position, int viewId) {
        idle();
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId);
    }

    /** The folders of FolderPaths are fixed for the run, so each test starts by emptying them. */
    public static void clearFolders() {
        for (String folder : new String[]{FolderPaths.whatz_path, FolderPaths.whatz_b_path, FolderPaths.saved_path}) {
            FileUtils.deleteQuietly(new File(folder));
        }
    }

    /** Writes a status file, named as given, last modified at the given time. */
    public static File status(String folder, String name, long modified) throws IOException {
        File file = new File(folder, name);
        FileUtils.writeStringToFile(file, name, StandardCharsets.UTF_8);
        file.setLastModified(modified);
        return file;
    }

    /** Runs what the main thread has due, with a second for animations. */
    public static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The first view under root that shows the text, or null. */
    public static View text(View root, String text) {
        return find(root, view -> view instanceof TextView && text.contentEquals(((TextView) view).getText()));
    }

    /** The first view under root, root included, that passes the test, or null. */
    public static View find(View root, Predicate<View> test) {
        if (test.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
