// Stand-in for the ad SDK's logger: b(message, error) logs an error.
package com.google.android.gms.internal;

import android.util.Log;

public class ja {
    public static void b(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
