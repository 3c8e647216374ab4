package com.melrimex.statdownloader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.melrimex.statdownloader.classes.FolderPaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The host's part in starting the app: puts a few statuses in the WhatsApp status folder, grants
 * storage access, starts PermissionActivity, follows it to the main screen and writes a picture of
 * that screen to target/main-screen.png. Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        File statuses = new File(FolderPaths.whatz_path);
        statuses.mkdirs();
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < colors.length; i++) {
            Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i]);
            try (FileOutputStream out = new FileOutputStream(new File(statuses, "status" + i + ".jpg"))) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        new File(statuses, "clip.mp4").createNewFile();
        Main2Activity main = Launch.mainScreen();
        // Glide decodes the images on its own threads, then hands them to the main thread.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }

        View screen = main.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Glide cross-fades each image in, from the first draw on: draw once, let it run, draw again.
        screen.draw(new Canvas(picture));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        screen.draw(new Canvas(picture));
        File png = new File(System.getProperty("user.dir"), "target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main screen: " + png);
    }
}
