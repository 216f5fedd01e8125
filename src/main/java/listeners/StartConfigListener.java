/*
 * Handles remote config for the start screen. It parses the entry's value as JSON into the static
 * ad model and starts the ad SDK with that model's app id. When the fb flag equals 1, it also
 * prepares an interstitial and shows a native ad in the intro placeholder. A failed load changes
 * nothing.
 */
package listeners;

import adsinit.AdMobManager;

import com.google.gson.Gson;

import selvonor.secretdiarywithlock.mooddiary.R;
import selvonor.secretdiarywithlock.mooddiary.helpers.MyForegroundListenerApplication;
import selvonor.secretdiarywithlock.mooddiary.main.StartActivity;
import selvonor.secretdiarywithlock.mooddiary.model.AdModel;

import configdata.ConfigCallback;
import configdata.ConfigFailure;
import configdata.ConfigSuccess;

public class StartConfigListener implements ConfigCallback {

    public final StartActivity activity;

    public StartConfigListener(final StartActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onConfigLoaded(final ConfigSuccess configSuccess) {
        // An empty entry skips every step, leaving StartActivity.adModel as it was.
        if (!configSuccess.data.entry.isEmpty()) {
            // adModel is static, so this write is seen by every StartActivity instance and
            // outlives this listener.
            StartActivity.adModel = new Gson().fromJson(configSuccess.data.entry.getValue(), AdModel.class);
            final String appId = StartActivity.adModel.getAdMobAppID();
            AdMobManager.getInstance().initialize(activity, appId, null, null);
            // Any other value, for example 0, skips all four ad steps below.
            if (StartActivity.adModel.getIsfbEnable() == 1) {
                StartActivity.createInterstitialAd(activity);
                StartActivity.loadInterstitialAd(activity);
                // The container must be stored before the next line, since showFacebookNativeAd
                // receives it back through getAdContainer.
                StartActivity.setAdContainer(activity, activity.findViewById(R.id.fl_adplaceholder_intro));
                MyForegroundListenerApplication.showFacebookNativeAd(activity, StartActivity.getAdContainer(activity), StartActivity.adModel.getFbNative());
            }
        }
    }

    @Override
    public void onConfigFailed(final ConfigFailure configFailure) {

    }
}
