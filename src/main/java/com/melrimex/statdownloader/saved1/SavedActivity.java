package com.melrimex.statdownloader.saved1;

import android.os.Bundle;

import com.melrimex.statdownloader.classes.FolderPaths;
import com.melrimex.statdownloader.w_b.BusinessActivity;

/**
 * Shows the images and videos of the saved folder, the way BusinessActivity shows a status folder.
 */
public class SavedActivity extends BusinessActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("path", FolderPaths.saved_path).putExtra("title", "Saved statuses");
        super.onCreate(savedInstanceState);
    }
}
