// Stands in for com.prisario.adv.BannerAdsContainer of the maker's ad library (not published).
// Plain stand-in: the banner slot stays empty.
package com.prisario.adv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The banner ad slot of a screen; no ad is ever put in it.
 */
public class BannerAdsContainer extends FrameLayout {

    public BannerAdsContainer(Context context) {
        super(context);
    }

    public BannerAdsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
