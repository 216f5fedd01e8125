// Stand-in for the Facebook Audience Network SDK's InterstitialAd: a load reports loaded to its
// listener (an empty placement id reports an error); a show of a loaded ad reports displayed and
// then dismissed, and the ad must be loaded again before the next show.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    public final Context context;
    public final String placementId;
    public InterstitialAdListener adListener;
    public boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        if (placementId == null || placementId.isEmpty()) {
            if (adListener != null) {
                adListener.onError(this, new AdError(AdError.NO_FILL_ERROR_CODE, "No placement id"));
            }
            return;
        }
        // Loaded is reported at once inside loadAd; the SDK answers later.
        loaded = true;
        if (adListener != null) {
            adListener.onAdLoaded(this);
        }
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        if (adListener != null) {
            adListener.onInterstitialDisplayed(this);
            adListener.onLoggingImpression(this);
            // Dismissed follows at once; the SDK reports it when the user closes the ad.
            adListener.onInterstitialDismissed(this);
        }
        return true;
    }
}
