/*
 * Centers a single child in a ViewGroup, while the ad listener, ad size and ad unit id all live in
 * the delegate in field a. The getters return whatever the setters last gave that delegate.
 * Measuring uses the first child when it exists and is not gone; otherwise it falls back to the
 * pixel size of the stored AdSize, so space is reserved before any child is added.
 */
package com.google.android.gms.ads.b;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.internal.apw;
import com.google.android.gms.internal.bdm;
import com.google.android.gms.internal.ja;

@bdm
public final class b extends ViewGroup {
    /**
     * Delegate behind every ad listener, size and unit id accessor here; created with the view.
     */
    private apw a;

    protected b() {
        super(null);
        this.a = new apw();
    }

    public final AdListener getAdListener() {
        return this.a.b();
    }

    public final AdSize getAdSize() {
        return this.a.c();
    }

    public final String getAdUnitId() {
        return this.a.e();
    }

    // Centers the first child inside this view.
    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View childAt = getChildAt(0);
        // A gone child is neither positioned nor given space.
        if (childAt != null && childAt.getVisibility() != View.GONE) {
            int measuredWidth = childAt.getMeasuredWidth();
            int measuredHeight = childAt.getMeasuredHeight();
            // Offsets are relative to this view, and integer division drops a leftover pixel: a
            // 401-pixel-wide view with a 320-pixel child gives (401 - 320) / 2 = 40, leaving 41 on
            // the right.
            int childLeft = ((right - left) - measuredWidth) / 2;
            int childTop = ((bottom - top) - measuredHeight) / 2;
            childAt.layout(childLeft, childTop, measuredWidth + childLeft, measuredHeight + childTop);
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = 0;
        int measuredHeight;
        View childAt = getChildAt(0);
        if (childAt != null && childAt.getVisibility() != View.GONE) {
            measureChild(childAt, widthMeasureSpec, heightMeasureSpec);
            measuredWidth = childAt.getMeasuredWidth();
            measuredHeight = childAt.getMeasuredHeight();
        } else {
            // With no usable child, the size comes from the stored AdSize. A NullPointerException
            // from the delegate is caught and passed to ja.b, and with no size both dimensions
            // stay 0.
            AdSize adSize = null;
            try {
                adSize = getAdSize();
            } catch (NullPointerException e) {
                ja.b("Unable to retrieve ad size.", e);
            }
            if (adSize != null) {
                Context context = getContext();
                measuredWidth = adSize.getWidthInPixels(context);
                measuredHeight = adSize.getHeightInPixels(context);
            } else {
                measuredHeight = 0;
            }
        }
        // The larger of content size and suggested minimum is fitted to the parent's spec: a
        // 320-pixel width under an AT_MOST 300 spec becomes 300, and under UNSPECIFIED it stays
        // 320.
        int width = Math.max(measuredWidth, getSuggestedMinimumWidth());
        int height = Math.max(measuredHeight, getSuggestedMinimumHeight());
        setMeasuredDimension(View.resolveSize(width, widthMeasureSpec), View.resolveSize(height, heightMeasureSpec));
    }

    public final void setAdListener(AdListener adListener) {
        this.a.a(adListener);
    }

    public final void setAdSize(AdSize adSize) {
        // The single size is wrapped in a one-element array before it reaches the delegate.
        this.a.a(new AdSize[]{adSize});
    }

    public final void setAdUnitId(String adUnitId) {
        this.a.a(adUnitId);
    }
}
