// Stand-in for the ad SDK's ad spot listener.
package com.cyvenor.analytics.assist;

public interface AppSpotListener {
}
