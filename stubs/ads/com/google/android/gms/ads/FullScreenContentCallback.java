// Stand-in for the Google Mobile Ads SDK (no served version has the API the app calls): only the
// members that ResultsActivityAds uses, doing the plainest work; no ad network is reached.
package com.google.android.gms.ads;

/** Events of a full-screen ad; each does nothing unless overridden. */
public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
