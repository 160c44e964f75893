// Stand-in for the Google Mobile Ads banner size: an ad service is not rebuilt here.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private AdSize() {
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
