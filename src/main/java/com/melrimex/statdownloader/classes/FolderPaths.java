package com.melrimex.statdownloader.classes;

import android.os.Environment;

/**
 * The folders the app reads and writes, each ending in '/' so that a file name can be appended:
 * WhatsApp's and WhatsApp Business's status folders, and the saved folder that
 * PermissionActivity.createFolder makes.
 */
public class FolderPaths {
    private static final String root = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static String whatz_path = root + "/WhatsApp/Media/.Statuses/";
    public static String whatz_b_path = root + "/WhatsApp Business/Media/.Statuses/";
    public static String saved_path = root + "/yourstat/";
}
