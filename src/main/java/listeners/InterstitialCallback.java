/*
 * An AdListenerBase subclass for StartActivity whose onAdClosed calls the static
 * StartActivity.loadInterstitial with the held activity.
 */
package listeners;

import adlisteners.AdListenerBase;

import selvonor.secretdiarywithlock.mooddiary.activities.StartActivity;

/**
 * Only closing is acted on: a fresh interstitial is loaded for the next show.
 */
public class InterstitialCallback extends AdListenerBase {

    public final StartActivity activity;

    public InterstitialCallback(final StartActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        // A new load starts on every close, so each close is followed by one request.
        StartActivity.loadInterstitial(this.activity);
    }
}
