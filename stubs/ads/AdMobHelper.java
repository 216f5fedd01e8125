// Stand-in for the Google Mobile Ads SDK's InterstitialAd (as EntryActivity names it): its ad unit
// and listener go to the interstitial it holds in delegate.
package ads;

import android.content.Context;

import adlisteners.AdListenerBase;

public class AdMobHelper {
    public final AdMobInterstitial delegate;

    public AdMobHelper(Context context) {
        this.delegate = new AdMobInterstitial(context);
    }

    public void setAdUnitId(String adUnitId) {
        // The id can be set again here, where the SDK's interstitial throws IllegalStateException
        // on a second set.
        delegate.adUnitId = adUnitId;
    }

    public void setAdListener(AdListenerBase listener) {
        delegate.adListener = listener;
    }

    public boolean isLoaded() {
        return delegate.isLoaded();
    }
}
