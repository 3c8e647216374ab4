/*
 * Entry gate that must clear storage permission before the main screen opens. When access is
 * already granted, or on versions below M where no runtime request is made, it makes the
 * "yourstat" folder and starts Main2Activity, then finishes itself. Otherwise it requests both
 * storage permissions with request code 1 and waits. On grant the result handler does the same
 * folder and start steps. On denial it either shows a dialog that repeats the request or repeats
 * the request directly once.
 */
package com.melrimex.statdownloader;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import java.io.File;

public class PermissionActivity extends Activity{
    /**
     * Records that the one direct retry without a rationale has been used.
     */
    private boolean askedDirectly=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (checkPermissions()){
            startMainActivity();
        }

    }

    private void startMainActivity(){
        Intent intent=new Intent(this,Main2Activity.class);
        startActivity(intent);
        finish();
    }

    private boolean checkPermissions(){
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.M){
            // A request is made only when both permissions are denied; if either one is granted,
            // the folder is made and true is returned.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)!=
                    PackageManager.PERMISSION_GRANTED){

                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE},1);

                // Until the result arrives, this activity stays open with no content set.
                return false;
            }

            else{
                createFolder();
                return true;
            }
        }
        else{
            createFolder();
            return true;
        }
    }
    public void createFolder() {
        String folder_main = "yourstat";

        File path = Environment.getExternalStorageDirectory();
        // mkdir creates only the last directory level, so the external storage root must already
        // exist.
        File f = new File(path.getAbsolutePath() + "/" + folder_main + "/");

        boolean success = true;
        if (!f.exists()) {
            success = f.mkdir();

        }
        // The log line is written both when the folder is made and when it already existed; a
        // failed mkdir logs nothing and the flow goes on.
        if (success) {
            Log.d("Folder", "Already Created");
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode==1){
            // Only the first result is checked, which is the write permission because it comes
            // first in the requested array.
            if (grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_GRANTED){
                createFolder();
                startMainActivity();
            }
            else {
                showPermissionRationale();
            }
        }
    }

    public void showPermissionRationale(){
        // When no rationale is due, the request is repeated directly once; after "never ask
        // again" the system refuses at once, so asking each time would never end.
        if (ActivityCompat.shouldShowRequestPermissionRationale(PermissionActivity.this,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            AlertDialog.Builder builder=new AlertDialog.Builder(PermissionActivity.this);
            // The dialog cannot be dismissed by back or an outside tap, so one of its buttons must
            // be chosen.
            builder.setCancelable(false);
            builder.setTitle("Permission necessary");
            builder.setMessage("Write Storage permission is necessary to Download Images and Videos!!!");
            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(PermissionActivity.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE},1);

                }
            });
            builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // No request was made, so a rationale is still due and the same dialog
                    // returns; it repeats until "yes" is chosen.
                    showPermissionRationale();
                }
            });

            AlertDialog dialog=builder.create();
            dialog.show();
        }
        else if (!askedDirectly){
            // The flag is set before requesting, so a second denial with no rationale due ends
            // here and leaves the activity empty.
            askedDirectly=true;
            ActivityCompat.requestPermissions(PermissionActivity.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE},1);
        }
    }
}
