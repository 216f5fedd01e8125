// Stand-in for the Google Mobile Ads SDK's initializer (MobileAds.initialize under the name the code
// uses): records the app id it was started with and reports completion to the listener, if any.
package adsinit;

import android.content.Context;
import android.os.Bundle;

public class AdMobManager {
    public static final AdMobManager instance = new AdMobManager();

    public String appId;

    public interface InitializationListener {
        void onInitializationComplete();
    }

    public static AdMobManager getInstance() {
        return instance;
    }

    public void initialize(Context context, String appId, Bundle settings, InitializationListener listener) {
        this.appId = appId;
        // Completion comes at once, inside initialize; the SDK reports it later.
        if (listener != null) {
            listener.onInitializationComplete();
        }
    }
}
