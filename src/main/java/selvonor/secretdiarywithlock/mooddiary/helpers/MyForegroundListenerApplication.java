package selvonor.secretdiarywithlock.mooddiary.helpers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.widget.FrameLayout;

import app.diary.ui.AppForegroundListener;
import app.diary.ui.ForegroundTracker;

/**
 * The application: tracks when the app comes back to the foreground and tells the visible screen,
 * which then shows its lock dialog. Also holds small helpers shared by the screens.
 */
public class MyForegroundListenerApplication extends Application {

    /** The screen to tell when the app returns to the foreground. */
    public AppStateListener listener;

    public interface AppStateListener {
        void onAppForeground();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ForegroundTracker.install(this).addListener(new AppForegroundListener(this));
    }

    public void setListener(AppStateListener listener) {
        this.listener = listener;
    }

    /** A copy of the drawable tinted with the colour, leaving the shared drawable as it is. */
    public static Drawable getTintedDrawable(Context context, int drawableId, int color) {
        Drawable drawable = context.getResources().getDrawable(drawableId, null).mutate();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    public static void vibrate2(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(200L);
        }
    }

    public static void showAdMobBanner(Context context, FrameLayout container, String adUnitId) {
        // TODO(ads helper)
    }

    public static void showFacebookBanner(Context context, FrameLayout container, String placementId) {
        // TODO(ads helper)
    }

    public static void showFacebookNativeAd(Activity activity, FrameLayout container, String placementId) {
        // TODO(ads helper)
    }
}
