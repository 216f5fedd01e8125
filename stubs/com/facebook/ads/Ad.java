// Stand-in for the Facebook Audience Network SDK's Ad: the common face of its banner, interstitial
// and native ads. Plain: no network; the ads of this package load from their placement id alone.
package com.facebook.ads;

public interface Ad {
    String getPlacementId();

    void loadAd();

    void destroy();
}
