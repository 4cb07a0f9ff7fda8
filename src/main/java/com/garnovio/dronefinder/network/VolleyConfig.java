/*
 * Holds the Volley timeout and retry settings that each repository request here applies.
 */
package com.garnovio.dronefinder.network;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;

public final class VolleyConfig {

    public static final int TIMEOUT_MS = 15000;
    public static final int MAX_RETRIES = 5;
    public static final float BACKOFF_MULTIPLIER = 2f;

    private VolleyConfig() {
    }

    /**
     * With these values Volley allows up to five retries and adds twice the current timeout on
     * each one: 15000, then 45000, then 135000 ms.
     */
    public static RetryPolicy createDefaultRetryPolicy() {
        return new DefaultRetryPolicy(TIMEOUT_MS, MAX_RETRIES, BACKOFF_MULTIPLIER);
    }
}
