/*
 * Ad error listener for the exit screen that ignores every error code and does not keep the
 * activity it receives.
 */
package listeners;

import selvonor.secretdiarywithlock.mooddiary.main.ExitActivity;

import adlisteners.AdListenerBase;

public class ExitAdErrorListener extends AdListenerBase {

    public ExitAdErrorListener(final ExitActivity activity) {
        super();
    }

    @Override
    public void onAdError(final int errorCode) {

    }
}
