/*
 * Handles a finished native ad load for the exit screen. It releases any ad already stored on the
 * activity, stores the new one, and binds it into a freshly inflated ad view. That view then
 * becomes the only child of the placeholder frame.
 */
package listeners;

import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import selvonor.secretdiarywithlock.mooddiary.R;
import selvonor.secretdiarywithlock.mooddiary.main.ExitActivity;

import nativeads.AdLoader;

public class ExitAdLoadedListener implements AdLoader.AdLoadedCallback {

    public final ExitActivity activity;

    public ExitAdLoadedListener(final ExitActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(final AdLoader adLoader) {
        // The old ad is destroyed before its reference is overwritten on the next line, because
        // after that nothing here can reach it.
        if (ExitActivity.getNativeAd(activity) != null) {
            ExitActivity.getNativeAd(activity).destroy();
        }

        ExitActivity.setNativeAd(activity, adLoader);
        // With no parent given, the inflated view is attached only by the addView call below.
        final UnifiedNativeAdView adView = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(R.layout.ad_unified, null);
        final FrameLayout frameLayout = activity.findViewById(R.id.fl_adplaceholder);
        ExitActivity.bindNativeAd(activity, adLoader, adView);
        // Clearing the frame first keeps exactly one ad view in it when loads arrive more than
        // once.
        frameLayout.removeAllViews();
        frameLayout.addView(adView);
    }
}
