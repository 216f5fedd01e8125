/*
 * Tracks whether the app is in the foreground by watching pause and resume events from every
 * activity of the application. A resume marks the app as foreground at once, and if it was in the
 * background before, it calls onAppForeground on each listener's application listener. A pause
 * only queues a LifecycleRunnable 500 ms later, which reports the move to the background unless a
 * resume cancels it first, so switching between activities does not count as leaving. install
 * registers the single instance and must run before any events arrive.
 */
package app.diary.ui;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import selvonor.secretdiarywithlock.mooddiary.helpers.MyForegroundListenerApplication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
  public static ForegroundTracker instance;

  /**
   * Becomes true on a resume and false only when the delayed check still finds the app paused.
   */
  public boolean inForeground = false;
  public boolean paused = true;
  /**
   * Bound to the looper of the thread that constructs the tracker, so the delayed check runs on
   * that thread.
   */
  public Handler handler = new Handler();
  /**
   * The check currently queued, kept so that a later pause or resume can remove it.
   */
  public Runnable pendingCheck;
  public List<ForegroundListener> listeners = new CopyOnWriteArrayList<>();


  @Override
  public void onActivityCreated(Activity activity, Bundle bundle) {

  }

  @Override
  public void onActivityDestroyed(Activity activity) {

  }

  @Override
  public void onActivityPaused(Activity activity) {
    paused = true;
    // Removing the earlier check before posting a new one keeps at most one check queued.
    if (pendingCheck != null) {
      handler.removeCallbacks(pendingCheck);
    }
    handler.postDelayed(this.pendingCheck = new LifecycleRunnable(this), 500L);
  }

  @Override
  public void onActivityResumed(Activity activity) {
    paused = false;
    // Captured before the flag is set, so listeners fire only on a change from background to
    // foreground, not on every resume.
    boolean wasBackground = !inForeground;
    inForeground = true;
    if (pendingCheck != null) {
      handler.removeCallbacks(pendingCheck);
    }
    if (wasBackground) {
      // Each entry is cast to AppForegroundListener; an entry of another type, or an exception
      // from its callback, is swallowed and the loop moves on.
      for (Object item : listeners) {
        try {
          MyForegroundListenerApplication.AppStateListener appListener = ((AppForegroundListener) item).application.listener;
          if (appListener != null) {
            appListener.onAppForeground();
          }
        } catch (Exception ignore) {
        }
      }
    }
  }


  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
  }

  @Override
  public void onActivityStarted(Activity activity) {

  }

  @Override
  public void onActivityStopped(Activity activity) {

  }

  public void addListener(ForegroundListener listener) {
    listeners.add(listener);
  }

  public interface ForegroundListener {
    void onForegroundChanged();
  }

  /**
   * Registers for lifecycle callbacks only when creating the instance, so repeated calls register
   * once and return the same tracker.
   */
  public static ForegroundTracker install(Application application) {
    if (instance == null) {
      if (instance == null) {
        instance = new ForegroundTracker();
        application.registerActivityLifecycleCallbacks(instance);
      }
    }
    return instance;
  }
}
