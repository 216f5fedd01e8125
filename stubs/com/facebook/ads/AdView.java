// Stand-in for the Facebook Audience Network SDK's banner AdView: a plain FrameLayout that reports
// loaded to its listener (an empty placement id reports an error instead).
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    public final String placementId;
    public AdListener adListener;
    public boolean loaded;

    public AdView(Context context, String placementId) {
        super(context);
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public String getPlacementId() {
        return placementId;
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
            adListener.onAdLoaded(this);
            // An impression is logged at once on load; the SDK logs it when the banner is seen.
            adListener.onLoggingImpression(this);
        }
    }
}
