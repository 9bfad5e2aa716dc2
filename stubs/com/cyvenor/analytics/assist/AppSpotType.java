// Stand-in for the ad SDK's ad spot types: the banner types that its spots size.
package com.cyvenor.analytics.assist;

public enum AppSpotType {
    BANNER,
    BANNER_BIG,
    BANNER_RECTANGLE
}
