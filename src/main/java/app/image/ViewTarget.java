/*
 * Binds a view as an image target, holding it only through a weak reference. setBitmap and
 * setDrawable apply an image only on the main thread, and their boolean tells whether it was
 * applied: false off the main thread or once the view has been collected.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.utils.L;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public abstract class ViewTarget implements ImageTarget {
	/**
	 * Weak, so this target never keeps the view alive; every use must handle get() returning null.
	 */
	public Reference<View> viewRef;
	public boolean isActive;

	public ViewTarget(View view) {
		if (view == null) {
			throw new IllegalArgumentException("view must not be null");
		}
		this.viewRef = new WeakReference<View>(view);
		this.isActive = true;
	}

	// Only allowed on the main thread; the view is held weakly and may already be gone.
	public boolean setBitmap(Bitmap bitmap) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			View view = this.viewRef.get();
			if (view != null) {
				((ImageView) view).setImageBitmap(bitmap);
				return true;
			}
		} else {
			L.w("Can't set a bitmap into view. You should call ImageLoader on UI thread for it.");
		}
		return false;
	}

	public boolean setDrawable(Drawable drawable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			View view = this.viewRef.get();
			if (view != null) {
				((ImageView) view).setImageDrawable(drawable);
				if (drawable instanceof AnimationDrawable) {
					((AnimationDrawable) drawable).start();
				}
				return true;
			}
		} else {
			L.w("Can't set a drawable into view. You should call ImageLoader on UI thread for it.");
		}
		return false;
	}

	public int viewHashCode() {
		View view = this.viewRef.get();
		// Falls back to this target's own Object hash code once the view is collected, so the
		// value changes at that moment.
		return view == null ? super.hashCode() : view.hashCode();
	}
}
