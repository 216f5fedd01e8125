/*
 * Drags the medium wheel with the finger's angle about the wheel center and, on release, records
 * its matrix angle and posts a MediumWheelSpinner that eases it one degree per frame onto the
 * nearest 36-degree stop.
 */
package app.safecode;

import android.view.MotionEvent;
import android.view.View;

public class MediumWheelTouchListener implements View.OnTouchListener {

    public final SafeCodeDialog dialog;
    public double lastAngle;

    public MediumWheelTouchListener(SafeCodeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastAngle = dialog.angleAt(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                dialog.mediumWheelAngle = dialog.matrixAngle(dialog.mediumWheelMatrix);
                // Posted even when the wheel already sits on a stop; a zero remainder only sets
                // ready back to true.
                dialog.mediumWheelView.post(dialog.new MediumWheelSpinner(dialog.mediumWheelAngle -
                        dialog.snapAngle(dialog.mediumWheelAngle), 1));
                break;
            case MotionEvent.ACTION_MOVE:
                double currentAngle = dialog.angleAt(event.getX(), event.getY());
                dialog.rotateSelectedWheel((float) (lastAngle - currentAngle));
                lastAngle = currentAngle;
                break;
        }
        return dialog.greenSelected;
    }
}
