/*
 * Robolectric tests of the storage permission gate. The tests play the system's part: they take
 * the request intent the activity starts and return a result marking both permissions granted or
 * both denied. Granting creates the yourstat folder, opens the main screen and finishes the gate.
 * Denying shows a rationale dialog when the system says to, and otherwise asks again just once.
 */
package com.melrimex.statdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {
    /**
     * Both storage permissions, in the order the answer reports them.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /** Takes the gate's pending storage request and answers it the way the system does. */
    private static void answer(PermissionActivity gate, int result) {
        // Robolectric records requestPermissions as a started activity with the
        // request-permissions action.
        Intent request = shadowOf(gate).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        // These are the extras the framework reads when it turns the activity result into
        // onRequestPermissionsResult; both permissions get the same result.
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", STORAGE)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result, result});
        // Delivers the answer as the result of that same request, so the request code the gate
        // used matches.
        shadowOf(gate).receiveResult(request, Activity.RESULT_OK, answer);
        Launch.idle();
    }

    private static boolean asksAgain(PermissionActivity gate) {
        // Peeking leaves the intent queued, unlike getNextStartedActivity.
        Intent next = shadowOf(gate).peekNextStartedActivity();
        return next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction());
    }

    @Test
    public void asksForStorageThenCreatesSavedFolderAndOpensMainScreen() {
        PermissionActivity gate = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        // Without permission the gate stays open, waiting for the answer.
        assertFalse(gate.isFinishing());

        // Granting in the shadow as well makes permission checks agree with the granted answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        answer(gate, PackageManager.PERMISSION_GRANTED);

        assertTrue(new File(Environment.getExternalStorageDirectory(), "yourstat").isDirectory());
        assertEquals(Main2Activity.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gate.isFinishing());
    }

    @Test
    public void refusalShowsRationaleWhoseNoReopensItAndYesAsksAgain() {
        // A true rationale flag sends a denial to the dialog rather than to a direct second
        // request.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        PermissionActivity gate = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        answer(gate, PackageManager.PERMISSION_DENIED);

        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rationale.isShowing());
        // While the dialog shows, no new request has been made.
        assertFalse(asksAgain(gate));
        // No does not drop the question: a different dialog replaces the first one.
        rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Launch.idle();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(rationale, again);
        assertTrue(again.isShowing());

        // Yes asks the system again, and the gate stays open meanwhile.
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launch.idle();
        assertTrue(asksAgain(gate));
        assertFalse(gate.isFinishing());
    }

    @Test
    public void refusalWithoutRationaleAsksAgainDirectlyOnlyOnce() {
        PermissionActivity gate = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        answer(gate, PackageManager.PERMISSION_DENIED);

        // Without the rationale flag no dialog appears, just a second request.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(asksAgain(gate));

        // Never ask again: the system refuses at once, so asking again would loop.
        answer(gate, PackageManager.PERMISSION_DENIED);
        // After the second denial no third request is made, and the gate stays open instead of
        // finishing.
        assertFalse(asksAgain(gate));
        assertFalse(gate.isFinishing());
    }
}
