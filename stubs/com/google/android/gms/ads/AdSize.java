// Stand-in for the ad SDK's banner size, 320 by 50 dp: getHeightInPixels and getWidthInPixels give it in pixels.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    public int getHeightInPixels(Context context) {
        return Math.round(50 * context.getResources().getDisplayMetrics().density);
    }

    public int getWidthInPixels(Context context) {
        return Math.round(320 * context.getResources().getDisplayMetrics().density);
    }
}
