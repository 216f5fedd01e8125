// Stand-in for the Facebook Audience Network SDK's Ad: the common type of its banner, interstitial
// and native ads, which their listeners are handed. Plain: no network; the ads of this package load
// from their placement id alone.
package com.facebook.ads;

public interface Ad {
}
