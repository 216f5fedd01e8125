/*
 * Image loading reaches its destination only through these three methods, so anything that can
 * show a Bitmap or Drawable can receive results.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * What the image loader can show an image in: ViewTarget implements it for views.
 */
public interface ImageTarget {
	boolean setBitmap(Bitmap bitmap);

	boolean setDrawable(Drawable drawable);

	int viewHashCode();
}
