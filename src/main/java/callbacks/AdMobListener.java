/*
 * An AdListenerBase subclass that overrides only onAdClosed, passing the held activity to
 * EntryActivity's static loader so that every close starts a new request.
 */
package callbacks;

import adlisteners.AdListenerBase;

import selvonor.secretdiarywithlock.mooddiary.activities.EntryActivity;

/**
 * Reloads the entry screen's AdMob interstitial once it is closed, so the next one is ready.
 */
public class AdMobListener extends AdListenerBase {

    public final EntryActivity activity;

    public AdMobListener(EntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        EntryActivity.requestAdMobInterstitial(activity);
    }
}
