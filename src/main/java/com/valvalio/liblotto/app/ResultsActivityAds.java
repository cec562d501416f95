/*
 * Adds a banner and interstitial ads to ResultsActivity. showContent sets the ads layout and
 * starts ads initialization before the base setup. The initialization callback and every onResume
 * call loadAd, which creates the banner once but asks for a new interstitial each time.
 * doMenuAction runs a menu action's callback either at once or after an interstitial closes. An ad
 * is shown on calls where the shared counter is a multiple of 3, provided one is loaded and the
 * activity is in the foreground.
 */
package com.valvalio.liblotto.app;

import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.valvalio.liblotto.R;

public abstract class ResultsActivityAds extends ResultsActivity {
    private FrameLayout adContainer;
    private boolean isInForeground;
    private InterstitialAd interstitialAd;
    public interface AdClosedCallback {
        void callback(boolean dismissed);
    };
    private AdClosedCallback adClosedCallback;
    /**
     * Static, so it is shared by all instances and survives activity recreation. It counts only
     * doMenuAction calls that pass a callback, and it counts them whether or not an ad is shown.
     */
    private static int adShowCounter = 0;
    private AdView bannerAdView;
    /**
     * Converts the screen width to dp for the adaptive banner; 1080 px at density 2.75 gives
     * 392.7, which is truncated to 392.
     */
    private AdSize createAdSize()
    {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return (AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth));
    }
    /**
     * The callback gets true when it runs at once without an ad. A null callback may close the
     * drawer but shows no ad and leaves the counter unchanged. The callback is kept in a field
     * because the ad listener reads it later.
     */
    public void doMenuAction(AdClosedCallback callback, boolean closeDrawer)
    {
         // Dismiss the menu
        if (closeDrawer)
        {
            drawerLayout.closeDrawers();
        }
        adClosedCallback = callback;
        if (callback != null)
        {
            if (isInForeground && interstitialAd != null && ((adShowCounter % 3) == 0))
            {

                // With an ad, the callback runs once with false, when the ad is dismissed or fails
                // to show.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent()
                    {
                        // Clearing the ad blocks further interstitials until a later loadAd
                        // supplies one.
                        interstitialAd = null;
                        adClosedCallback.callback(false);
                    }
                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError)
                    {
                        interstitialAd = null;
                        adClosedCallback.callback(false);
                    }
                });
                interstitialAd.show(this);
            }
            else {
                callback.callback(true);
            }
            adShowCounter++;
        }
    }

    /**
     * adContainer must already be set by showContent. The banner is built only on the first call;
     * later calls only load a new interstitial.
     */
    protected void loadAd()
    {
        AdRequest adRequest = getAdRequest();
        if (bannerAdView == null)
        {
            bannerAdView = new AdView(this);
            bannerAdView.setAdUnitId(getString(R.string.BannerID));
            adContainer.addView(bannerAdView);
            AdSize adSize = createAdSize();
            bannerAdView.setAdSize(adSize);
            bannerAdView.loadAd(adRequest);
        }
        InterstitialAd.load(
                this,
                getString(R.string.InterstitalID),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd _interstitialAd) {
                        super.onAdLoaded(_interstitialAd);
                        // Kept for doMenuAction; a failed load leaves the previous value in place.
                        interstitialAd = _interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                    }
                });
    }
    @Override
    protected void onDestroy() {
        // The banner is destroyed before super.onDestroy.
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        super.onDestroy();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // isInForeground is true from onStart and onResume, and false from onPause and onStop.
        isInForeground = false;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the interstitial on every resume, replacing any loaded ad that was never shown.
        loadAd();
        isInForeground = true;
    }
    @Override
    protected void onStart() {
        super.onStart();
        isInForeground = true;
    }
    @Override
    protected void onStop() {
        super.onStop();
        isInForeground = false;
    }
    @Override
    protected void showContent()
    {
        // The layout must be set before super.showContent looks up its views.
        setContentView(R.layout.main_ads);
        adContainer = findViewById(R.id.adContainerView);

        // Initialization is asynchronous, so its loadAd may run after super.showContent has
        // finished.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
                onAdsInitialized(initializationStatus);
            }
        });
        super.showContent();
    }

    private void onAdsInitialized(@NonNull InitializationStatus initializationStatus)
    {
        loadAd();
    }
    protected AdRequest getAdRequest()
    {
        // Protected so that subclasses can return a customised request.
        return new AdRequest.Builder().build();
    }
}
