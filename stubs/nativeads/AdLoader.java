// Stand-in for the Google Mobile Ads SDK's AdLoader together with the unified native ad it delivers
// (the code uses one type for both). A load reports the loaded ad to its AdLoadedCallback (no ad
// unit id: an invalid-request error to its listener). The texts it serves name its ad unit.
package nativeads;

import android.content.Context;
import android.os.Bundle;

import adlisteners.AdListenerBase;

public class AdLoader {
    public interface AdLoadedCallback {
        void onAdLoaded(AdLoader adLoader);
    }

    public final Context context;
    public final String adUnitId;
    public final AdLoadedCallback callback;
    public final AdListenerBase adListener;
    public String headline;
    public String body;

    public AdLoader(Context context, String adUnitId, AdLoadedCallback callback, AdListenerBase adListener) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.callback = callback;
        this.adListener = adListener;
    }

    public void loadAd(Bundle requestData) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            if (adListener != null) {
                adListener.onAdError(AdListenerBase.ERROR_CODE_INVALID_REQUEST);
            }
            return;
        }
        headline = adUnitId;
        body = "";
        // The callback runs synchronously inside loadAd in this stub, unlike the Mobile Ads SDK,
        // which loads over the network and reports later.
        callback.onAdLoaded(this);
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public void destroy() {
        headline = null;
        body = null;
    }
}
