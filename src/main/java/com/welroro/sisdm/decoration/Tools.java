package com.welroro.sisdm.decoration;

import android.content.Context;

/**
 * Layout helpers.
 */
public class Tools {
    /** Density-independent pixels to pixels on this screen. */
    public static int dp2px(Context context, float dp) {
        // Rounds to the nearest pixel: 3.5 dp at density 3 is 10.5, giving 11.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
