// Stand-in for the ad SDK's listener: a() is called when an ad is loaded.
package com.google.android.gms.ads;

public class AdListener {
    public void a() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
