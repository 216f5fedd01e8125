/*
 * Holds an ImageView behind the weak reference kept by ViewTarget, and offers a reflective reader
 * for ImageView's own int fields that yields 0 whenever the lookup, the read or the range check
 * fails.
 */
package app.image;

import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.utils.L;

import java.lang.reflect.Field;

public class ImageViewTarget extends ViewTarget {

	public ImageViewTarget(ImageView imageView) {
		super(imageView);
	}

	public View getView() {
		return (ImageView) this.viewRef.get();
	}

	// Reads an int field of ImageView by reflection; returns 0 unless the value is positive and below Integer.MAX_VALUE.
	public static int readIntField(Object object, String fieldName) {
		int value = 0;
		try {
			Field field = ImageView.class.getDeclaredField(fieldName);
			field.setAccessible(true);
			// A field value that isn't an Integer makes this cast throw, which the catch logs, so
			// the method returns 0.
			int fieldValue = ((Integer) field.get(object)).intValue();
			if ((fieldValue > 0) && (fieldValue < Integer.MAX_VALUE)) {
				value = fieldValue;
			}
		} catch (Exception e) {
			L.e(e);
		}
		return value;
	}
}
