package com.cyvenor.analytics.assist;

import android.content.Context;
import android.view.ViewGroup;

import com.cyvenor.common.n;

public class a extends AppSpot {

	/**
	 * Height always comes from the dp table in bannerHeightDp; width is MATCH_PARENT when config is
	 * present and config.e() is true, else from bannerWidthDp. Other types get 0.
	 */
	protected a(Context context, String name, AppSpotType viewType, AppSpotConfig config, AppSpotListener listener) {
		super(context, name, viewType, config, listener);
		h_2 = true;
		a_4 = d = n.a(getContext(), bannerHeightDp(viewType));
		e = (config != null) && config.e() ? ViewGroup.LayoutParams.MATCH_PARENT : n.a(getContext(), bannerWidthDp(viewType));
		b = e;
		if (config != null) {
			c = config.d();
		}
	}

    // banner width in dp
    private int bannerWidthDp(AppSpotType viewType) {
        switch (viewType) {
        case BANNER:
        case BANNER_BIG:
            return 320;
        case BANNER_RECTANGLE:
            return 300;
        default:
            return 0;
        }
    }

    // banner height in dp
    private int bannerHeightDp(AppSpotType viewType) {
        switch (viewType) {
        case BANNER:
            return 50;
        case BANNER_BIG:
            return 100;
        case BANNER_RECTANGLE:
            return 250;
        default:
            return 0;
        }
    }

}
