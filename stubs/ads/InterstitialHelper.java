// Stand-in for the Google Mobile Ads SDK's InterstitialAd (as activities.StartActivity names it):
// its ad unit and listener go to the interstitial it holds in ad.
package ads;

import android.content.Context;

import adlisteners.AdListenerBase;

public class InterstitialHelper {
    public final AdMobInterstitial ad;

    public InterstitialHelper(Context context) {
        this.ad = new AdMobInterstitial(context);
    }

    public void setAdUnitId(String adUnitId) {
        // The id can be set again here; the SDK throws on a second set.
        ad.adUnitId = adUnitId;
    }

    public void setListener(AdListenerBase listener) {
        ad.adListener = listener;
    }
}
