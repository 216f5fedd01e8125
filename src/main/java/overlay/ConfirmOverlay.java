/*
 * A RelativeLayout that adds no behaviour of its own; its two constructors let it be built in code
 * or inflated from a layout with attributes.
 */
package overlay;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The attachment viewer's confirm panel: a plain container for the question and its two buttons.
 */
public class ConfirmOverlay extends RelativeLayout {

    public ConfirmOverlay(Context context) {
        super(context);
    }

    public ConfirmOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
