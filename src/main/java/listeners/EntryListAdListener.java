/*
 * The Facebook Audience Network interstitial listener for EntryListActivity. Its one working
 * callback calls the activity's static loadAdIfNeeded with the held activity.
 */
package listeners;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

import selvonor.secretdiarywithlock.mooddiary.activities.EntryListActivity;

/**
 * Only dismissal is acted on. Display, errors, loads, clicks and impressions do nothing.
 */
public class EntryListAdListener implements InterstitialAdListener {

    public final EntryListActivity activity;

    public EntryListAdListener(final EntryListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onInterstitialDisplayed(final Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(final Ad ad) {
        // Reloads at once so a fresh interstitial is ready for the next add.
        EntryListActivity.loadAdIfNeeded(this.activity);
    }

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
