/*
 * A one-shot global layout callback for SafeSetActivity's wheel frame. It replaces each of the
 * seven bitmaps with a copy sized to wheelOverlayView. It then sets the three wheel views to draw
 * through their rotation matrices and shows the overlay and the dial. KnobTouchListener's pixel
 * lookups and the rotation pivot both depend on this rescale having run.
 */
package listeners;

import android.graphics.Bitmap;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import selvonor.secretdiarywithlock.mooddiary.activities.SafeSetActivity;

/**
 * Once SafeSetActivity's wheel frame has been laid out, scales every wheel bitmap to the frame's
 * size and attaches the results to their views.
 */
public class WheelLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final SafeSetActivity activity;

    public WheelLayoutListener(SafeSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so this runs only once.
        activity.wheelOverlayView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // Sizes are read after layout, when they are final; before layout they would be zero, and
        // createScaledBitmap rejects a zero width or height.
        int width = activity.wheelOverlayView.getWidth();
        int height = activity.wheelOverlayView.getHeight();
        // Matching the frame size lets touch coordinates index wheelBitmap directly, and makes the
        // bitmap center the rotation pivot.
        activity.wheelBitmap = Bitmap.createScaledBitmap(activity.wheelBitmap, width, height, true);
        // Each field is overwritten with its scaled copy; the filter flag smooths the resampling.
        activity.wheelOverlayBitmap = Bitmap.createScaledBitmap(activity.wheelOverlayBitmap, width, height, true);
        activity.smallWheelBitmap = Bitmap.createScaledBitmap(activity.smallWheelBitmap, width, height, true);
        activity.mediumWheelBitmap = Bitmap.createScaledBitmap(activity.mediumWheelBitmap, width, height, true);
        activity.bigWheelBitmap = Bitmap.createScaledBitmap(activity.bigWheelBitmap, width, height, true);
        activity.dialBitmap = Bitmap.createScaledBitmap(activity.dialBitmap, width, height, true);
        activity.pointerBitmap = Bitmap.createScaledBitmap(activity.pointerBitmap, width, height, true);
        activity.wheelOverlayView.setImageBitmap(activity.wheelOverlayBitmap);
        // MATRIX scale type makes each view honour the rotation matrix the rotate methods update.
        activity.smallWheelView.setScaleType(ImageView.ScaleType.MATRIX);
        // The matrix is set before the bitmap, so the bitmap's first draw already uses the
        // rotation.
        activity.smallWheelView.setImageMatrix(activity.smallWheelMatrix);
        activity.smallWheelView.setImageBitmap(activity.smallWheelBitmap);
        activity.mediumWheelView.setScaleType(ImageView.ScaleType.MATRIX);
        activity.mediumWheelView.setImageMatrix(activity.mediumWheelMatrix);
        activity.mediumWheelView.setImageBitmap(activity.mediumWheelBitmap);
        activity.bigWheelView.setScaleType(ImageView.ScaleType.MATRIX);
        activity.bigWheelView.setImageMatrix(activity.bigWheelMatrix);
        activity.bigWheelView.setImageBitmap(activity.bigWheelBitmap);
        // The dial shows at the start; KnobTouchListener swaps it for pointerBitmap while the
        // centre is held.
        activity.hiddenImageView.setImageBitmap(activity.dialBitmap);
    }
}
