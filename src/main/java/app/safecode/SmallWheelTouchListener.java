/*
 * Drags the small wheel with the finger's angle about the wheel center and, on release, records
 * its matrix angle and posts a SmallWheelSpinner that eases it onto the nearest 36-degree stop.
 */
package app.safecode;

import android.view.MotionEvent;
import android.view.View;

public class SmallWheelTouchListener implements View.OnTouchListener {

    public final SafeCodeDialog dialog;
    public double lastAngle;

    public SmallWheelTouchListener(SafeCodeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastAngle = dialog.angleAt(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                dialog.smallWheelAngle = dialog.matrixAngle(dialog.smallWheelMatrix);
                dialog.smallWheelView.post(dialog.new SmallWheelSpinner(dialog.smallWheelAngle -
                        dialog.snapAngle(dialog.smallWheelAngle), 1));
                break;
            case MotionEvent.ACTION_MOVE:
                double currentAngle = dialog.angleAt(event.getX(), event.getY());
                // Crossing the 0/360 line, say from 359 to 1, gives a 358-degree delta, which as a
                // rotation lands where -2 would.
                dialog.rotateSelectedWheel((float) (lastAngle - currentAngle));
                lastAngle = currentAngle;
                break;
        }
        return dialog.blueSelected;
    }
}
