// Stand-in for the ad SDK's ad spot view (no registry serves the SDK): only what its subclasses use.
package com.cyvenor.analytics.assist;

import android.content.Context;
import android.widget.FrameLayout;

public class AppSpot extends FrameLayout {

    protected boolean h_2;
    protected int a_4;
    protected int b;
    protected int c;
    protected int d;
    protected int e;

    protected AppSpot(Context context, String name, AppSpotType viewType, AppSpotConfig config, AppSpotListener listener) {
        super(context);
    }
}
