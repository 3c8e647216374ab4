package com.google.android.gms.ads.mediation;

import com.google.android.gms.internal.apn;

/**
 * Interface to be implemented in order to return {@link apn} instance.
 */
public interface l {
    /**
     * Return {@link apn} instance.
     */
    apn getVideoController();
}
