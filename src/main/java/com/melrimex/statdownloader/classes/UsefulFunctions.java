/*
 * Wraps file and sharing actions around one Context. Image and video checks guess the MIME type
 * from the file name. copyFile reports its outcome in a toast. Every share method builds an
 * ACTION_SEND or ACTION_SEND_MULTIPLE intent and hands it to share, which either wraps it in a
 * chooser or pins it to one package. One store link, built from the package name, backs both
 * share_this_app and rate_this_app. The Context must be able to start activities and show toasts.
 */
package com.melrimex.statdownloader.classes;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.melrimex.statdownloader.w.MediaItem;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * File checks and the save, delete and share actions on status files. Shares go through a chooser,
 * or straight to WhatsApp or WhatsApp Business by package name.
 */
public class UsefulFunctions {
    private static final String WHATSAPP = "com.whatsapp";
    private static final String WHATSAPP_BUSINESS = "com.whatsapp.w4b";
    /**
     * Every instance method uses it to start activities, show toasts or read the package name.
     */
    private final Context context;

    public UsefulFunctions(Context context) {
        this.context = context;
    }

    public boolean isFolderExist(String path) {
        // True only for an existing directory; a regular file at the path or a missing path gives
        // false.
        return new File(path).isDirectory();
    }

    public static boolean isImageFile(String path) {
        // The guess uses only the file name's extension: "a.jpg" gives image/jpeg, while an
        // unknown extension gives null, so both checks return false.
        String type = URLConnection.guessContentTypeFromName(path);
        return type != null && type.startsWith("image");
    }

    public static boolean isVideoFile(String path) {
        String type = URLConnection.guessContentTypeFromName(path);
        return type != null && type.startsWith("video");
    }

    public void copyFile(String from, String to) {
        try {
            // Overwrites an existing destination; on failure the toast carries the IOException's
            // message instead.
            FileUtils.copyFile(new File(from), new File(to));
            Toast.makeText(context, "Saved to " + to, Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(context, "Could not save: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void delFile(String path) {
        new File(path).delete();
    }

    public void shareFile(String path) {
        share(fileIntent(path), null);
    }

    public void shareFileOnWhatsapp(String path) {
        share(fileIntent(path), WHATSAPP);
    }

    public void shareFileOnWhatsappBusiness(String path) {
        share(fileIntent(path), WHATSAPP_BUSINESS);
    }

    public void shareMultipleFile(List<MediaItem> items) {
        share(filesIntent(items), null);
    }

    public void shareMultipleFileOnWhatsapp(List<MediaItem> items) {
        share(filesIntent(items), WHATSAPP);
    }

    public void shareMultipleFileOnWhatsappBusiness(List<MediaItem> items) {
        share(filesIntent(items), WHATSAPP_BUSINESS);
    }

    public void share_this_app() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The text is the store link, so the chooser offers any app that accepts plain text.
        intent.putExtra(Intent.EXTRA_TEXT, storeLink());
        share(intent, null);
    }

    public void rate_this_app() {
        // Opens the store page through whichever app handles the link.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeLink())));
    }

    private String storeLink() {
        // The package name becomes the id query value, e.g. ending in
        // id=com.melrimex.statdownloader, which the drawer test checks.
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    private Intent fileIntent(String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // A .mp4 file gives video/mp4 here; an unrecognised extension leaves the type null.
        intent.setType(URLConnection.guessContentTypeFromName(path));
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        return intent;
    }

    private Intent filesIntent(List<MediaItem> items) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (MediaItem item : items) {
            uris.add(Uri.fromFile(new File(item.getFullPath())));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        // A wildcard type covers a list that may mix images and videos.
        intent.setType("*/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        return intent;
    }

    /** Without a package the user picks the app; with one, a missing app gets a message. */
    private void share(Intent intent, String packageName) {
        // Null means the user picks the target app from a chooser, so no missing-app case arises.
        if (packageName == null) {
            context.startActivity(Intent.createChooser(intent, "Share via"));
            return;
        }
        // Pinning the package skips the chooser; if that app is not installed, startActivity
        // throws ActivityNotFoundException and the toast appears instead.
        intent.setPackage(packageName);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "The app is not installed", Toast.LENGTH_SHORT).show();
        }
    }
}
