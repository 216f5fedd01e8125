// Stand-in for the Google Mobile Ads SDK's banner AdView: a plain FrameLayout; a load with an ad unit
// id marks it loaded (no ad unit id: it stays empty).
package ads;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class AdMobBanner extends FrameLayout {
    public String adUnitId;
    public boolean loaded;

    public AdMobBanner(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(Bundle requestData) {
        // Sets loaded at once and tells no listener, where the SDK's banner loads asynchronously
        // and reports to its AdListener.
        loaded = adUnitId != null && !adUnitId.isEmpty();
    }

    public boolean isLoaded() {
        return loaded;
    }
}
