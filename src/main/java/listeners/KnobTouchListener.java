/*
 * Zone selection for the code wheels. On ACTION_DOWN it samples wheelBitmap at the touch point and
 * sets one of four SafeSetActivity flags. The wheel touch listeners return those flags to decide
 * whether they consume events. Holding the centre shows pointerBitmap in hiddenImageView until
 * ACTION_UP brings back dialBitmap.
 */
package listeners;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import selvonor.secretdiarywithlock.mooddiary.activities.SafeSetActivity;

/**
 * Handles touches on SafeSetActivity's hit-test layer. A press picks the wheel that a drag will
 * turn, using the color of the hit map under the finger: blue the small wheel, green the medium
 * one, red the big one. The yellow centre is only held; the save button stores the code.
 */
public class KnobTouchListener implements View.OnTouchListener {

    public final SafeSetActivity activity;

    public KnobTouchListener(SafeSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Other actions, such as MOVE and CANCEL, keep the flags that the press set.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                try {
                    // While an animator runs, interactive is false, so no zone can be selected.
                    int color = activity.wheelBitmap.getPixel((int) event.getX(), (int) event.getY());
                    // Every press rewrites all four flags, so at most one zone is selected at a
                    // time, and a pixel of any other colour selects none.
                    activity.smallWheelActive = color == Color.BLUE && activity.interactive;
                    activity.mediumWheelActive = color == Color.GREEN && activity.interactive;
                    activity.bigWheelActive = color == Color.RED && activity.interactive;
                    activity.centerHeld = color == Color.YELLOW && activity.interactive;
                    // The pointer is shown only for a centre press, and only while interaction is
                    // allowed.
                    if (activity.centerHeld) activity.hiddenImageView.setImageBitmap(activity.pointerBitmap);
                } catch (Exception e) {
                    // A touch outside the bitmap bounds selects nothing.
                    e.printStackTrace();
                    activity.smallWheelActive = false;
                    activity.mediumWheelActive = false;
                    activity.bigWheelActive = false;
                    activity.centerHeld = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // The dial comes back only if the press had shown the pointer; then the hold is
                // dropped.
                if (activity.centerHeld) activity.hiddenImageView.setImageBitmap(activity.dialBitmap);
                activity.centerHeld = false;
                break;
        }
        // The event is consumed only while the yellow zone is held.
        return activity.centerHeld;
    }
}
