// Stand-in for the Facebook Audience Network SDK's InterstitialAdListener: an AdListener that is
// also told when the full-screen ad is shown and closed.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
