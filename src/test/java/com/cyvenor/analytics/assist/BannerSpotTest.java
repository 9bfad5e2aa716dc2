/*
 * Builds spots at xhdpi and checks the pixel sizes held in the height fields d and a_4 and the
 * width fields e and b for each banner type. It also checks that a config's flag switches the
 * width to MATCH_PARENT.
 */
package com.cyvenor.analytics.assist;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The banner spot's size at xhdpi, where one dp is two pixels. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class BannerSpotTest {

    private a spot(AppSpotType type, AppSpotConfig config) {
        Context context = RuntimeEnvironment.getApplication();
        return new a(context, "spot", type, config, null);
    }

    private void assertSize(AppSpotType type, int width, int height) {
        a spot = spot(type, null);
        assertEquals(height, spot.d);
        assertEquals(height, spot.a_4);
        assertEquals(width, spot.e);
        assertEquals(width, spot.b);
    }

    @Test
    public void eachBannerTypeIsSizedInPixels() {
        // At two pixels per dp, these pixel sizes are 320x50, 320x100 and 300x250 dp.
        assertSize(AppSpotType.BANNER, 640, 100);
        assertSize(AppSpotType.BANNER_BIG, 640, 200);
        assertSize(AppSpotType.BANNER_RECTANGLE, 600, 500);
    }

    @Test
    public void widthMatchesParentOnlyWhenConfigSaysSo() {
        // MATCH_PARENT is -1. The height stays 100 px, and the config's first value, 30, is
        // expected in field c; with the flag false the width is the plain 640.
        a wide = spot(AppSpotType.BANNER, new AppSpotConfig(30, true));
        assertEquals(MATCH_PARENT, wide.e);
        assertEquals(MATCH_PARENT, wide.b);
        assertEquals(100, wide.d);
        assertEquals(30, wide.c);
        assertEquals(640, spot(AppSpotType.BANNER, new AppSpotConfig(30, false)).e);
    }
}
