// Stand-in for the ad SDK's ad spot settings: gives back what it was made with.
package com.cyvenor.analytics.assist;

public class AppSpotConfig {

    private final int d;
    private final boolean e;

    public AppSpotConfig(int d, boolean e) {
        this.d = d;
        this.e = e;
    }

    public int d() {
        return d;
    }

    public boolean e() {
        return e;
    }
}
