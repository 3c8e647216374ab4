// Stand-in for the ad SDK's banner delegate: it keeps the listener, sizes and unit id it is given.
package com.google.android.gms.internal;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public class apw {
    private AdListener adListener;
    private AdSize[] adSizes;
    private String adUnitId;

    public AdListener b() {
        return adListener;
    }

    public AdSize c() {
        return adSizes == null ? null : adSizes[0];
    }

    public String e() {
        return adUnitId;
    }

    public void a(AdListener adListener) {
        this.adListener = adListener;
    }

    public void a(AdSize[] adSizes) {
        this.adSizes = adSizes;
    }

    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }
}
