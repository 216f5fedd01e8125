/*
 * Reads which colored zone of the base wheel bitmap a press lands on to choose the wheel that
 * later drags turn, and, when the yellow zone is pressed and released, checks the three recorded
 * wheel angles against the stored combination. The selection flags it sets on the shared
 * SafeCodeDialog are what the three wheel listeners return, so they decide which wheel keeps a
 * gesture. A match reports success through the dialog's result listener; a mismatch spins every
 * turned wheel back to zero, clears the recorded angles and shakes the title.
 */
package app.safecode;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import app.diary.DiaryUtils;

public class ColorTouchListener implements View.OnTouchListener {

    public final SafeCodeDialog dialog;

    public ColorTouchListener(SafeCodeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The base wheel bitmap marks each touch zone with a solid color
                try {
                    // getPixel takes the raw touch coordinates, so they only line up with the
                    // zones once LayoutSetupListener has scaled wheelBitmap to the frame size, and
                    // a point outside the bitmap makes getPixel throw into the catch below. The
                    // ready check blocks a new selection while any spinner is still turning.
                    if (dialog.wheelBitmap.getPixel((int) event.getX(), (int) event.getY()) ==
                            Color.BLUE && dialog.ready) {
                        dialog.blueSelected = true;
                        dialog.greenSelected = false;
                        dialog.redSelected = false;
                        dialog.yellowSelected = false;
                    } else if (dialog.wheelBitmap.getPixel((int) event.getX(), (int) event.getY()) ==
                            Color.GREEN && dialog.ready) {
                        dialog.blueSelected = false;
                        dialog.greenSelected = true;
                        dialog.redSelected = false;
                        dialog.yellowSelected = false;
                    } else if (dialog.wheelBitmap.getPixel((int) event.getX(), (int) event.getY()) ==
                            Color.RED && dialog.ready) {
                        dialog.blueSelected = false;
                        dialog.greenSelected = false;
                        dialog.redSelected = true;
                        dialog.yellowSelected = false;
                    } else if (dialog.wheelBitmap.getPixel((int) event.getX(), (int) event.getY()) ==
                            Color.YELLOW && dialog.ready) {
                        // The pointer switches to the active image; a failed check sets idleBitmap
                        // back.
                        dialog.pointerView.setImageBitmap(dialog.activeBitmap);
                        dialog.yellowSelected = true;
                        dialog.blueSelected = false;
                        dialog.greenSelected = false;
                        dialog.redSelected = false;

                    } else {
                        dialog.blueSelected = false;
                        dialog.greenSelected = false;
                        dialog.redSelected = false;
                        dialog.yellowSelected = false;
                    }

                } catch (Exception e) {
                    // A failure while sampling closes the whole dialog without calling the result
                    // listener.
                    e.printStackTrace();
                    dialog.dismiss();
                }
                break;
            case MotionEvent.ACTION_UP:

                // Only a gesture that began on the yellow zone runs the check; releases after
                // other zones just reach the flag reset below.
                if (dialog.yellowSelected) {
                    // The recorded angles are raw matrixAngle readings from each wheel's last
                    // release, so they are snapped again here. snapAngle can give 180 or -180 for
                    // the same stop, and both are folded to 180 so they match one stored value;
                    // for example a recorded -170 snaps to -180 and becomes 180.
                    int smallAngle = dialog.snapAngle(dialog.smallWheelAngle);
                    if (smallAngle == 180 || smallAngle == -180) {
                        smallAngle = 180;
                    }
                    int mediumAngle = dialog.snapAngle(dialog.mediumWheelAngle);
                    if (mediumAngle == 180 || mediumAngle == -180) {
                        mediumAngle = 180;
                    }
                    int bigAngle = dialog.snapAngle(dialog.bigWheelAngle);
                    if (bigAngle == 180 || bigAngle == -180) {
                        bigAngle = 180;
                    }

                    // Each wheel is compared in turn with an int from the app's private
                    // preferences, which falls back to 0 when the key is absent; the first
                    // mismatch skips the remaining checks.
                    if (smallAngle == dialog.context.getSharedPreferences(dialog.context.getPackageName(),
                            Context.MODE_PRIVATE).getInt("KEY_PASSWORD_SAFE_SMALL_WHEEL", 0)) {
                        if (mediumAngle == dialog.context.getSharedPreferences(dialog.context.getPackageName(),
                                Context.MODE_PRIVATE).getInt("KEY_PASSWORD_SAFE_MEDIUM_WHEEL", 0)) {
                            if (bigAngle == dialog.context.getSharedPreferences(dialog.context.getPackageName(),
                                    Context.MODE_PRIVATE).getInt("KEY_PASSWORD_SAFE_BIG_WHEEL", 0)) {
                                // Success hands control to the result listener and then requests a
                                // collection; the dialog is not dismissed here.
                                dialog.resultListener.onResult(true, false);
                                dialog.collectGarbage();
                            } else {
                                // Each turned wheel gets a mode 0 spinner with half its snapped
                                // angle because that mode turns two degrees per step: a recorded
                                // -36 halves to -18 and turns 36 degrees back to zero before the
                                // matrix is reset. A recorded 10 snaps to 0, so its spinner only
                                // resets the matrix.
                                if (dialog.smallWheelAngle != 0) dialog.smallWheelView.post(dialog.new SmallWheelSpinner(dialog.snapAngle(dialog.smallWheelAngle) / 2, 0));
                                if (dialog.mediumWheelAngle != 0) dialog.mediumWheelView.post(dialog.new MediumWheelSpinner(dialog.snapAngle(dialog.mediumWheelAngle) / 2, 0));
                                if (dialog.bigWheelAngle != 0) dialog.bigWheelView.post(dialog.new BigWheelSpinner(dialog.snapAngle(dialog.bigWheelAngle) / 2, 0));
                                // The recorded angles are cleared at once, matching the identity
                                // matrices the spinners end with.
                                dialog.bigWheelAngle = 0;
                                dialog.mediumWheelAngle = 0;
                                dialog.smallWheelAngle = 0;
                                dialog.pointerView.setImageBitmap(dialog.idleBitmap);
                                dialog.titleView.startAnimation(dialog.textAnimation);
                                dialog.titleView.setText(DiaryUtils.getLocalizedString(dialog.context, 2131820733));
                            }
                        } else {
                            // Same reset as above, reached when the medium wheel does not match.
                            if (dialog.smallWheelAngle != 0) dialog.smallWheelView.post(dialog.new SmallWheelSpinner(dialog.snapAngle(dialog.smallWheelAngle) / 2, 0));
                            if (dialog.mediumWheelAngle != 0) dialog.mediumWheelView.post(dialog.new MediumWheelSpinner(dialog.snapAngle(dialog.mediumWheelAngle) / 2, 0));
                            if (dialog.bigWheelAngle != 0) dialog.bigWheelView.post(dialog.new BigWheelSpinner(dialog.snapAngle(dialog.bigWheelAngle) / 2, 0));
                            dialog.bigWheelAngle = 0;
                            dialog.mediumWheelAngle = 0;
                            dialog.smallWheelAngle = 0;
                            dialog.pointerView.setImageBitmap(dialog.idleBitmap);
                            dialog.titleView.startAnimation(dialog.textAnimation);
                            dialog.titleView.setText(DiaryUtils.getLocalizedString(dialog.context, 2131820733));
                        }
                    } else {
                        // Same reset again, reached when the small wheel does not match.
                        if (dialog.smallWheelAngle != 0) dialog.smallWheelView.post(dialog.new SmallWheelSpinner(dialog.snapAngle(dialog.smallWheelAngle) / 2, 0));
                        if (dialog.mediumWheelAngle != 0) dialog.mediumWheelView.post(dialog.new MediumWheelSpinner(dialog.snapAngle(dialog.mediumWheelAngle) / 2, 0));
                        if (dialog.bigWheelAngle != 0) dialog.bigWheelView.post(dialog.new BigWheelSpinner(dialog.snapAngle(dialog.bigWheelAngle) / 2, 0));
                        dialog.bigWheelAngle = 0;
                        dialog.mediumWheelAngle = 0;
                        dialog.smallWheelAngle = 0;
                        dialog.pointerView.setImageBitmap(dialog.idleBitmap);
                        dialog.titleView.startAnimation(dialog.textAnimation);
                        dialog.titleView.setText(DiaryUtils.getLocalizedString(dialog.context, 2131820733));
                    }
                }

                // Cleared on every release so the next check needs a fresh press on yellow.
                dialog.yellowSelected = false;
                break;
        }
        // True only after a yellow ACTION_DOWN, so this view keeps that gesture and gets its
        // release; for other zones false lets Android offer the press to other views.
        return dialog.yellowSelected;
    }
}
