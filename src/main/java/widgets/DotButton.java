package widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * An button which represents a dot that the user can tap and  will update the GUI to
 * show that they've selected that button
 */
public class DotButton {

    /**
     * The index of this dot button
     */
    public int index;
    /**
     * The center X position of this dot button
     */
    public float centerX;
    /**
     * The center Y position of this dot button
     */
    public float centerY;
    /**
     * A bitmap to display the dot in the selected state
     */
    public Bitmap selectedBitmap;
    /**
     * A bitmap to display the dot in the non-selected state
     */
    public Bitmap normalBitmap;
    /**
     * Whether this dot button has been selected or not
     */
    public boolean selected;
    public int row;
    public int column;
    /**
     * The image view that shows this dot
     */
    public ImageView imageView;

    /***
     * Create a new indicator button
     *
     * @param index       The index of this button
     * @param imageView   A reference to the image view container that the Image for the button will be displayed in
     */
    public DotButton(final int index, final ImageView imageView, final float centerX, final float centerY, final int row, final int column, final Context context, final int colorTheme) {
        this.index = index;
        this.imageView = imageView;
        this.centerX = centerX;
        this.centerY = centerY;
        this.row = row;
        this.column = column;
        // Drawables are found by name at runtime, so renaming dot_sel or dot in the resources
        // breaks this lookup. getIdentifier returns 0 when a name is absent.
        selectedBitmap = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier("dot_sel", "drawable", context.getPackageName()));
        normalBitmap = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier("dot", "drawable", context.getPackageName()));
        // Every dot starts unselected with the normal bitmap.
        imageView.setImageBitmap(normalBitmap);
        selected = false;
    }

    /**
     * Perform a hit test on this dot for a particular X and Y position
     */
    public boolean hitTest(final float xPos, final float yPos, final float viewWidth, final float viewHeight) {
        // A selected dot never reports a hit again. Nothing in this class sets selected back to
        // false, so each dot fires at most once.
        if (!selected) {
            // The hit box is centred on the dot, sized by the view and exclusive at its edges. For
            // example, centerX 100 with viewWidth 40 accepts x strictly between 80 and 120, so a
            // tap exactly at 80 misses.
            if (xPos > (centerX - viewWidth / 2.0f) && xPos < (centerX + viewWidth / 2.0f)) {
                if (yPos > (centerY - viewHeight / 2.0f) && yPos < (centerY + viewHeight / 2.0f)) {
                /* This dot button was tapped - change it to it's selected image */
                    select();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Update the state of this button to show it has been selected
     */
    public void select() {
        // Does not check the current state, so a direct call re-selects an already selected dot.
        imageView.setImageBitmap(selectedBitmap);
        selected = true;
    }
}
