// Stand-in for the Google Mobile Ads SDK (no served version has the API the app calls): only the
// members that ResultsActivityAds uses, doing the plainest work; no ad network is reached.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
