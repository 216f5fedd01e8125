/*
 * Runs once after the wheel frame is laid out, rescaling every bitmap the safe dialog loaded to
 * the frame's measured width and height and installing them on their views. Scaling wheelBitmap to
 * that size is what lets ColorTouchListener sample pixels at raw touch coordinates and lets
 * angleAt and the rotate methods use its center as the pivot. Each wheel view is switched to
 * matrix scaling so the rotation matrices the dialog keeps apply to it.
 */
package app.safecode;

import android.graphics.Bitmap;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

public class LayoutSetupListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final SafeCodeDialog dialog;

    public LayoutSetupListener(SafeCodeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onGlobalLayout() {
        // Unregistering first keeps later layout passes from rescaling the already scaled bitmaps
        // again.
        dialog.wheelFrame.getViewTreeObserver().
                removeOnGlobalLayoutListener(this);
        dialog.wheelBitmap = Bitmap.createScaledBitmap(dialog.wheelBitmap, dialog.wheelFrame.getWidth(),
                dialog.wheelFrame.getHeight(), true);
        dialog.overlayBitmap = Bitmap.createScaledBitmap(dialog.overlayBitmap, dialog.wheelFrame.getWidth(),
                dialog.wheelFrame.getHeight(), true);
        dialog.smallWheelBitmap = Bitmap.createScaledBitmap(dialog.smallWheelBitmap, dialog.wheelFrame.getWidth(),
                dialog.wheelFrame.getHeight(), true);
        dialog.mediumWheelBitmap = Bitmap.createScaledBitmap(dialog.mediumWheelBitmap, dialog.wheelFrame.getWidth(),
                dialog.wheelFrame.getHeight(), true);
        dialog.bigWheelBitmap = Bitmap.createScaledBitmap(dialog.bigWheelBitmap, dialog.wheelFrame.getWidth(),
                dialog.wheelFrame.getHeight(), true);
        dialog.idleBitmap = Bitmap.createScaledBitmap(dialog.idleBitmap, dialog.wheelFrame.getWidth(),
                dialog.wheelFrame.getHeight(), true);
        dialog.activeBitmap = Bitmap.createScaledBitmap(dialog.activeBitmap, dialog.wheelFrame.getWidth(),
                dialog.wheelFrame.getHeight(), true);
        // mainWheelView and wheelFrame are looked up by the same id in onCreate, so the overlay is
        // drawn on the frame view itself.
        dialog.mainWheelView.setImageBitmap(dialog.overlayBitmap);
        dialog.smallWheelMatrix.postScale(1, 1);
        dialog.smallWheelMatrix.postTranslate(0, 0);
        // MATRIX scale type is needed for setImageMatrix to take effect; with other types the view
        // computes its own matrix.
        dialog.smallWheelView.setScaleType(ImageView.ScaleType.MATRIX);
        dialog.smallWheelView.setImageMatrix(dialog.smallWheelMatrix);
        dialog.smallWheelView.setImageBitmap(dialog.smallWheelBitmap);
        dialog.mediumWheelMatrix.postScale(1, 1);
        dialog.mediumWheelMatrix.postTranslate(0, 0);
        dialog.mediumWheelView.setScaleType(ImageView.ScaleType.MATRIX);
        dialog.mediumWheelView.setImageMatrix(dialog.mediumWheelMatrix);
        dialog.mediumWheelView.setImageBitmap(dialog.mediumWheelBitmap);
        dialog.bigWheelMatrix.postScale(1, 1);
        dialog.bigWheelMatrix.postTranslate(0, 0);
        dialog.bigWheelView.setScaleType(ImageView.ScaleType.MATRIX);
        dialog.bigWheelView.setImageMatrix(dialog.bigWheelMatrix);
        dialog.bigWheelView.setImageBitmap(dialog.bigWheelBitmap);
        dialog.pointerView.setImageBitmap(dialog.idleBitmap);

    }
}
