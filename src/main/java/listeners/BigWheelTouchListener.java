/*
 * Drag handling for the big wheel. ACTION_DOWN records the finger's angle, and each ACTION_MOVE
 * gives rotateActiveWheel the change since the last event. ACTION_UP reads the matrix angle back
 * and posts a BigWheelAnimator to settle on a stop. lastAngle is the only state kept between
 * events.
 */
package listeners;

import android.view.MotionEvent;
import android.view.View;

import selvonor.secretdiarywithlock.mooddiary.activities.SafeSetActivity;

/**
 * Turns SafeSetActivity's selected wheel while the finger drags. On release, it snaps the big
 * wheel to its nearest 36-degree stop.
 */
public class BigWheelTouchListener implements View.OnTouchListener {

    public final SafeSetActivity activity;
    /**
     * The finger angle at the last DOWN or MOVE; each MOVE rotates by the difference and then
     * replaces it.
     */
    public double lastAngle;

    public BigWheelTouchListener(SafeSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Sets the starting point, so the first MOVE turns the wheel only by the distance
                // moved since the press.
                lastAngle = activity.computeAngle(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                // The offset from the nearest stop is turned off one degree per step.
                activity.bigWheelAngle = activity.getRotationAngle(activity.bigWheelMatrix);
                // The offset from the snapped stop, e.g. an angle of 40 with a stop at 36 gives 4.
                int changeAngle = activity.bigWheelAngle - activity.snapAngle(activity.bigWheelAngle);
                // post runs the animator on the UI thread after this event; nothing is posted when
                // the wheel already sits on a stop.
                if (changeAngle != 0) activity.bigWheelView.post(activity.new BigWheelAnimator(changeAngle, 1));
                break;
            case MotionEvent.ACTION_MOVE:
                // rotateActiveWheel turns whichever wheel is selected, so this delta applies even
                // if another zone was pressed.
                double currentAngle = activity.computeAngle(event.getX(), event.getY());
                // computeAngle grows counterclockwise, while a positive postRotate turns clockwise
                // on screen. Subtracting in this order makes the wheel follow the finger.
                activity.rotateActiveWheel((float) (lastAngle - currentAngle));
                // Stored after rotating, so the next MOVE measures only its own step.
                lastAngle = currentAngle;
                break;
        }
        // The event is consumed only while this wheel's zone is selected.
        return activity.bigWheelActive;
    }
}
