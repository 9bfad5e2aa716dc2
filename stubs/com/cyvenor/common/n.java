// Stand-in for the ad SDK's unit helper: dp to pixels from the context's display density.
package com.cyvenor.common;

import android.content.Context;

public class n {

    public static int a(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
