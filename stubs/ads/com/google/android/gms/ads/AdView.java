// Stand-in for the Google Mobile Ads SDK (no served version has the API the app calls): only the
// members that ResultsActivityAds uses, doing the plainest work; no ad network is reached.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/** The banner: a plain grey placeholder of the ad size's height, shown once loaded. */
public class AdView extends TextView {
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        setContentDescription(adUnitId);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void loadAd(AdRequest request) {
        float density = getResources().getDisplayMetrics().density;
        setMinHeight((int) (adSize.height * density));
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(0xB0, 0xBE, 0xC5));
        setTextColor(Color.BLACK);
        setText("Ad banner (stand-in)");
    }

    public void destroy() {
        setText(null);
    }
}
