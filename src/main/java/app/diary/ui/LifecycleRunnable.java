/*
 * Runs as the delayed check that ForegroundTracker queues on pause. If no resume has arrived
 * since, it marks the app as background and notifies each listener once.
 */
package app.diary.ui;

import java.util.List;

public class LifecycleRunnable implements Runnable {
  public final ForegroundTracker lifecycle;

  public LifecycleRunnable(ForegroundTracker lifecycle) {
    this.lifecycle = lifecycle;
  }

  @Override
  public void run() {
    if (lifecycle.inForeground && lifecycle.paused) {
      lifecycle.inForeground = false;


      for (AppForegroundListener listener : (List<AppForegroundListener>) (List) lifecycle.listeners) {
        try {
         listener.onForegroundChanged();
        } catch (Exception ignore) {
        }
      }
    }
  }
}
