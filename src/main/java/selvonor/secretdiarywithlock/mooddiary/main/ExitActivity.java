/*
 * Builds the exit screen and labels its question and buttons through
 * DiaryUtils.getLocalizedString. It starts an AdLoader only when StartActivity's shared model
 * exists and its AdMob flag is exactly 1, and it hands this activity to both the loaded and the
 * error listener. The static getter, setter and bindNativeAd take the activity as an argument, so
 * code outside the class can reach the stored ad and fill an ad view. onDestroy destroys whichever
 * ad was stored last.
 */
package selvonor.secretdiarywithlock.mooddiary.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import ads.AdRequest;

import app.diary.DiaryUtils;

import listeners.ExitAdErrorListener;
import listeners.ExitAdLoadedListener;

import nativeads.AdLoader;

import selvonor.secretdiarywithlock.mooddiary.R;

/**
 * The exit screen that back on the launcher opens. When the ad model enables AdMob, a native ad
 * goes into the placeholder fl_adplaceholder. Exit leaves the app; stay goes back to the launcher.
 */
public class ExitActivity extends Activity implements View.OnClickListener {
    /**
     * onCreate keeps its loader in a local variable, so this field stays null until setNativeAd
     * stores an ad; a test shows a newer ad replacing the stored one.
     */
    public AdLoader nativeAd;

    public static AdLoader getNativeAd(ExitActivity activity) {
        return activity.nativeAd;
    }

    public static void setNativeAd(ExitActivity activity, AdLoader nativeAd) {
        activity.nativeAd = nativeAd;
    }

    /**
     * Fills the ad view's headline and body from the ad and registers the ad with the view.
     */
    public static void bindNativeAd(ExitActivity activity, AdLoader nativeAd, UnifiedNativeAdView adView) {
        // getHeadlineView and getBodyView below read back the views registered here, so these two
        // calls must come before the casts.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        // The ad is attached only after both text views hold its text.
        adView.setNativeAd(nativeAd);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);

        findViewById(R.id.exit_leave_button).setOnClickListener(this);
        findViewById(R.id.exit_stay_button).setOnClickListener(this);
        ((TextView) findViewById(R.id.exit_question_text)).setText(DiaryUtils.getLocalizedString(this, R.string.exit_question));
        ((TextView) findViewById(R.id.exit_leave_button)).setText(DiaryUtils.getLocalizedString(this, R.string.exit_leave));
        ((TextView) findViewById(R.id.exit_stay_button)).setText(DiaryUtils.getLocalizedString(this, R.string.exit_stay));

        // Any flag other than 1, or a null model while ads are off, skips the load and leaves
        // fl_adplaceholder empty; a test with flag 0 checks this.
        if (StartActivity.adModel != null && StartActivity.adModel.getIsAdmobEnable() == 1) {
            // The unit id comes from the model's adMobNative; both listeners get this activity so
            // they can reach its views.
            AdLoader adLoader = new AdLoader(this, StartActivity.adModel.getAdMobNative(), new ExitAdLoadedListener(this), new ExitAdErrorListener(this));
            adLoader.loadAd(new AdRequest.Builder().build().requestData);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.exit_leave_button) {
            // Closes this screen and every screen of the app below it.
            finishAffinity();
        } else if (v.getId() == R.id.exit_stay_button) {
            // Finishes only this screen; the launcher below it stays.
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Null when no ad was ever stored, for example with ads off.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }
}
