// Stand-in for the ad SDK's banner size, 320 by 50 dp: a(context) is its height, b(context) its width in pixels.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    public int a(Context context) {
        return Math.round(50 * context.getResources().getDisplayMetrics().density);
    }

    public int b(Context context) {
        return Math.round(320 * context.getResources().getDisplayMetrics().density);
    }
}
