// Stand-in for the Facebook Audience Network SDK's NativeAd: a load reports loaded (and its media)
// to its listener (an empty placement id reports an error). The texts it serves name its placement;
// registerViewForInteraction reports an impression, and clicks on the clickable views.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeAd implements Ad {
    public final Context context;
    public final String placementId;
    public NativeAdListener adListener;
    public boolean loaded;

    public NativeAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        if (placementId == null || placementId.isEmpty()) {
            if (adListener != null) {
                adListener.onError(this, new AdError(AdError.NO_FILL_ERROR_CODE, "No placement id"));
            }
            return;
        }
        loaded = true;
        if (adListener != null) {
            adListener.onMediaDownloaded(this);
            adListener.onAdLoaded(this);
        }
    }

    public String getAdvertiserName() {
        return loaded ? placementId : null;
    }

    public String getAdBodyText() {
        return loaded ? "" : null;
    }

    public String getAdSocialContext() {
        return loaded ? "" : null;
    }

    public boolean hasCallToAction() {
        // Always false here; the SDK tells whether the ad has a call to action.
        return false;
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getSponsoredTranslation() {
        // Fixed English text; the SDK returns it translated.
        return "Sponsored";
    }

    public void registerViewForInteraction(View adView, MediaView mediaView, AdIconView adIconView, List<View> clickableViews) {
        for (View view : clickableViews) {
            view.setOnClickListener(v -> {
                if (adListener != null) {
                    adListener.onAdClicked(this);
                }
            });
        }
        if (adListener != null) {
            // An impression is logged at once here; the SDK waits until the ad is seen.
            adListener.onLoggingImpression(this);
        }
    }
}
