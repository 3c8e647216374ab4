// Stand-in for the ad SDK's listener: onAdLoaded() is called when an ad is loaded.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
