/*
 * Lets the big wheel follow a finger dragged around the wheel center and, on release, eases it
 * onto the nearest 36-degree stop.
 */
package app.safecode;

import android.view.MotionEvent;
import android.view.View;

public class BigWheelTouchListener implements View.OnTouchListener {

    public final SafeCodeDialog dialog;
    public double lastAngle;

    public BigWheelTouchListener(SafeCodeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastAngle = dialog.angleAt(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                dialog.bigWheelAngle = dialog.matrixAngle(dialog.bigWheelMatrix);
                int fixedAngle = dialog.snapAngle(dialog.bigWheelAngle);
                // Example: a net 50-degree drag reads back as -50 and its stop is -36, so the
                // spinner gets -14 and turns 14 single degrees; a zero difference posts nothing.
                int changeAngle = dialog.bigWheelAngle - fixedAngle;
                if (changeAngle != 0) dialog.bigWheelView.post(dialog.new BigWheelSpinner(dialog.bigWheelAngle - fixedAngle, 1));
                break;
            case MotionEvent.ACTION_MOVE:
                double currentAngle = dialog.angleAt(event.getX(), event.getY());
                dialog.rotateSelectedWheel((float) (lastAngle - currentAngle));
                lastAngle = currentAngle;
                break;
        }
        // True only while red was the last zone hit, so otherwise this view drops the gesture at
        // ACTION_DOWN.
        return dialog.redSelected;
    }
}
