// Stand-in for the Facebook Audience Network SDK's NativeAdListener: an AdListener that is also
// told when the ad's media has arrived.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
