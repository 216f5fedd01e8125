/*
 * Implements the Facebook Audience Network interstitial callbacks for an EntryActivity. Only
 * onInterstitialDismissed has a body: it calls EntryActivity's static loader with the held
 * activity.
 */
package callbacks;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

import selvonor.secretdiarywithlock.mooddiary.activities.EntryActivity;

/**
 * Only dismissal is acted on: the entry screen's Facebook interstitial is loaded again.
 */
public class FacebookAdListener implements InterstitialAdListener {

    public final EntryActivity activity;

    public FacebookAdListener(EntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // Loading right after dismissal keeps a fresh ad in memory for the next show.
        EntryActivity.loadFacebookInterstitial(activity);
    }

    /**
     * Errors are ignored here, and this listener starts no retry.
     */
    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdLoaded(Ad ad) {

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
