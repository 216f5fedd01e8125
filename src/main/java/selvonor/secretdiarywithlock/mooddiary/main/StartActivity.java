/*
 * The launcher activity, which also holds the app-wide static adModel. onCreate loads AppSettings,
 * opens the package-named preferences, labels the start button and an underlined policy link, and
 * calls RemoteConfig.fetch with a StartConfigListener; this class never assigns adModel itself.
 * Every onResume makes and starts a new countdown for this activity. The static helpers for the
 * interstitial and the ad container take the activity as an argument, so code outside it can drive
 * its ads. createInterstitialAd reads adModel and so needs the model set first.
 */
package selvonor.secretdiarywithlock.mooddiary.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.ads.InterstitialAd;

import app.diary.DiaryUtils;
import app.diary.ui.AppSettings;
import app.safecode.RecoveryOptionsDialog;

import configdata.RemoteConfig;

import listeners.StartConfigListener;
import listeners.StartCountdownTimer;
import listeners.StartInterstitialListener;
import listeners.StartPlaceholderListener;

import selvonor.secretdiarywithlock.mooddiary.R;
import selvonor.secretdiarywithlock.mooddiary.model.AdModel;

/**
 * The launcher. Asks the config service for the ad model, and after a short countdown shows the
 * lock-choice dialog on the first run. Start opens the main screen, the policy link the privacy
 * policy, and back the exit screen.
 */
public class StartActivity extends Activity implements View.OnClickListener {
    // Set by StartConfigListener and read by every screen that shows ads; null while ads are off.
    public static AdModel adModel;

    public SharedPreferences prefs;
    public boolean firstTime;
    /**
     * Built on first use by showFirstTimeDialog and reused after that.
     */
    public RecoveryOptionsDialog firstTimeDialog;
    /**
     * A new timer replaces this on every onResume.
     */
    public StartCountdownTimer countDownTimer;
    /**
     * Null until createInterstitialAd runs; the tests show it stays null while ads are off or the
     * Facebook flag is not 1.
     */
    public InterstitialAd interstitialAd;
    /**
     * Written and read only through setAdContainer and getAdContainer below.
     */
    public FrameLayout adContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView, so the screen is full-screen from its first layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_start);

        // The lock-choice dialog reads the font and colour from the settings.
        AppSettings.getInstance().load(getApplicationContext());
        // Named after the package with MODE_PRIVATE, the same file AlarmReceiver opens for the
        // reminder time and mode.
        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        findViewById(R.id.start_button).setOnClickListener(this);
        findViewById(R.id.policy_text).setOnClickListener(this);
        // Labelled in code, in the chosen language, as the diary's own screens are.
        ((TextView) findViewById(R.id.start_button)).setText(DiaryUtils.getLocalizedString(this, R.string.start_label));
        ((TextView) findViewById(R.id.policy_text)).setText(Html.fromHtml("<u>" + DiaryUtils.getLocalizedString(this, R.string.privacy_policy_link) + "</u>"));

        // The listener gets this activity, so whatever the fetch returns can act on this screen;
        // the tests show it fills adModel, sets the AdMob app id and adds the intro native ad.
        RemoteConfig.fetch(new StartConfigListener(this));
    }

    /**
     * Each return to this screen counts down again, so a lock chosen from the dialog closes it when
     * the user comes back from setting it.
     */
    @Override
    public void onResume() {
        super.onResume();
        // A new object on each resume, with the same 3000 and 1000 each time.
        countDownTimer = new StartCountdownTimer(this, 3000, 1000);
        countDownTimer.start();
    }

    public void showFirstTimeDialog() {
        // Created once, so every later call reuses the same dialog instance.
        if (firstTimeDialog == null) {
            firstTimeDialog = new RecoveryOptionsDialog(this, getWindowManager().getDefaultDisplay(), new StartPlaceholderListener(this));
        }
        // The isShowing check means a call while the dialog is already up does nothing, so it is
        // never shown twice.
        if (!firstTimeDialog.isShowing()) {
            firstTimeDialog.show();
            // Texts are refreshed after show on every showing.
            firstTimeDialog.refreshTexts();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.start_button) {
            // A loaded interstitial is shown on the way to the main screen.
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            }
            // Fully qualified because the main screen's class in the activities package has the
            // same simple name as this one.
            startActivity(new Intent(this, selvonor.secretdiarywithlock.mooddiary.activities.StartActivity.class));
        } else if (v.getId() == R.id.policy_text) {
            startActivity(new Intent(this, PolicyActivity.class));
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does not finish this screen; the exit screen opens on top
        // of it.
        startActivity(new Intent(this, ExitActivity.class));
    }

    public static void createInterstitialAd(StartActivity activity) {
        // adModel must be non-null here, because getFbInter supplies the placement id.
        activity.interstitialAd = new InterstitialAd(activity, adModel.getFbInter());
        activity.interstitialAd.setAdListener(new StartInterstitialListener(activity));
    }

    public static void loadInterstitialAd(StartActivity activity) {
        // Loads only when an ad object exists and is not yet loaded, so repeated calls never
        // reload an ad that is ready.
        if (activity.interstitialAd != null && !activity.interstitialAd.isAdLoaded()) {
            activity.interstitialAd.loadAd();
        }
    }

    public static void setAdContainer(StartActivity activity, FrameLayout container) {
        activity.adContainer = container;
    }

    public static FrameLayout getAdContainer(StartActivity activity) {
        return activity.adContainer;
    }
}
