/*
 * Facebook interstitial listener for the start screen whose only action is to load a new
 * interstitial after the shown one is dismissed. Load, click, impression and error events are
 * ignored.
 */
package listeners;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

import selvonor.secretdiarywithlock.mooddiary.main.StartActivity;

public class StartInterstitialListener implements InterstitialAdListener {

    public final StartActivity activity;

    public StartInterstitialListener(final StartActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onInterstitialDisplayed(final Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(final Ad ad) {
        // Loading on dismissal is the only place here that requests another ad.
        StartActivity.loadInterstitialAd(this.activity);
    }

    /**
     * An error starts no retry, so a failed load is not followed by another one from this
     * listener.
     */
    @Override
    public void onError(final Ad ad, final AdError adError) {

    }

    @Override
    public void onAdLoaded(final Ad ad) {

    }

    @Override
    public void onAdClicked(final Ad ad) {

    }

    @Override
    public void onLoggingImpression(final Ad ad) {

    }
}
