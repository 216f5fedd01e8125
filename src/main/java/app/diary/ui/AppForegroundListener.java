/*
 * Implements ForegroundTracker.ForegroundListener while holding the application passed in;
 * onForegroundChanged performs no work, and the stored application is not read here.
 */
package app.diary.ui;

import selvonor.secretdiarywithlock.mooddiary.helpers.MyForegroundListenerApplication;

public class AppForegroundListener implements ForegroundTracker.ForegroundListener {

    public final MyForegroundListenerApplication application;

    public AppForegroundListener(MyForegroundListenerApplication application) {
        this.application = application;
    }
    @Override
    public void onForegroundChanged() {
    }

}
