// Stand-in for the Google Mobile Ads SDK's interstitial ad (the object InterstitialHelper.ad and
// AdMobHelper.delegate hold). A load reports loaded to its listener (no ad unit id: an invalid-request
// error); a show of a loaded ad reports opened and then closed, and the ad must be loaded again.
package ads;

import android.content.Context;
import android.os.Bundle;

import adlisteners.AdListenerBase;

public class AdMobInterstitial {
    public final Context context;
    public String adUnitId;
    public AdListenerBase adListener;
    public boolean loaded;

    public AdMobInterstitial(Context context) {
        this.context = context;
    }

    public void loadAd(Bundle requestData) {
        // A missing ad unit id gives an error callback here, where the SDK's interstitial throws
        // IllegalStateException.
        if (adUnitId == null || adUnitId.isEmpty()) {
            if (adListener != null) {
                adListener.onAdError(AdListenerBase.ERROR_CODE_INVALID_REQUEST);
            }
            return;
        }
        loaded = true;
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (adListener != null) {
            adListener.onAdOpened();
            // Closed follows opened at once, not when the user shuts the ad.
            adListener.onAdClosed();
        }
    }
}
