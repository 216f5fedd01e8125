/*
 * Installs a foreground tracker once at process start and adds an AppForegroundListener built
 * around this application. The one AppStateListener field is whatever a screen last passed to
 * setListener. Next to that sit static helpers that hold no state: tinting a drawable, a short
 * vibration, and three ad loaders. The AdMob banner goes into its container before loading. The
 * two Facebook formats are only created and loaded here, and their listeners are left to place
 * them.
 */
package selvonor.secretdiarywithlock.mooddiary.helpers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.widget.FrameLayout;

import com.facebook.ads.AdView;
import com.facebook.ads.NativeAd;

import ads.AdMobBanner;
import ads.AdRequest;
import app.diary.ui.AdViewListener;
import app.diary.ui.AppForegroundListener;
import app.diary.ui.ForegroundTracker;
import app.diary.ui.NativeAdRenderer;

/**
 * The application: tracks when the app comes back to the foreground and tells the visible screen,
 * which then shows its lock dialog. Also holds small helpers shared by the screens.
 */
public class MyForegroundListenerApplication extends Application {

    /** The screen to tell when the app returns to the foreground. */
    public AppStateListener listener;

    /**
     * Implemented by a screen; only one is held at a time, because setListener overwrites the
     * previous one.
     */
    public interface AppStateListener {
        void onAppForeground();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // install is given the application before addListener, so the tracker exists before the
        // listener is added to it; Application.onCreate runs once per process, so this is
        // registered once.
        ForegroundTracker.install(this).addListener(new AppForegroundListener(this));
    }

    /**
     * Replaces any earlier listener; passing null clears it.
     */
    public void setListener(AppStateListener listener) {
        this.listener = listener;
    }

    /** A copy of the drawable tinted with the colour, leaving the shared drawable as it is. */
    public static Drawable getTintedDrawable(Context context, int drawableId, int color) {
        // mutate() must come before the filter. Without it the drawable shares its state with
        // every other drawable loaded from the same resource.
        Drawable drawable = context.getResources().getDrawable(drawableId, null).mutate();
        // SRC_IN keeps the drawable's shape and alpha and replaces every visible pixel's colour
        // with the given one.
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    public static void vibrate(Context context) {
        // getSystemService can return null where there is no vibrator, hence the check below; 200L
        // is a duration in milliseconds.
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(200L);
        }
    }

    /** Puts an AdMob banner for the ad unit into the container and loads it. */
    public static void showAdMobBanner(Context context, FrameLayout container, String adUnitId) {
        AdMobBanner adView = new AdMobBanner(context);
        adView.setAdUnitId(adUnitId);
        // Clearing first means a repeated call replaces the old banner instead of adding a second
        // one beside it.
        container.removeAllViews();
        container.addView(adView);
        // A fresh request is built on every call.
        adView.loadAd(new AdRequest.Builder().build().requestData);
    }

    /** Loads a Facebook banner; AdViewListener puts it into the container once it has loaded. */
    public static void showFacebookBanner(Context context, FrameLayout container, String placementId) {
        // Nothing is added to the container here, so until the listener acts, the container keeps
        // whatever it already held.
        AdView adView = new AdView(context, placementId);
        adView.setAdListener(new AdViewListener(container, adView));
        adView.loadAd();
    }

    /** Loads a Facebook native ad; NativeAdRenderer builds its view into the container once it has loaded. */
    public static void showFacebookNativeAd(Activity activity, FrameLayout container, String placementId) {
        NativeAd nativeAd = new NativeAd(activity, placementId);
        nativeAd.setAdListener(new NativeAdRenderer(activity, container, nativeAd));
        nativeAd.loadAd();
    }
}
