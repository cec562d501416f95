// Stand-in for the Google Mobile Ads SDK (no served version has the API the app calls): only the
// members that ResultsActivityAds uses, doing the plainest work; no ad network is reached.
package com.google.android.gms.ads;

import android.content.Context;

/** A banner size in dp: the given width, and the usual anchored banner height. */
public class AdSize {
    final int width;
    final int height;

    AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, 50);
    }
}
