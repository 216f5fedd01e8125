// Stand-in for the Facebook Audience Network SDK's AdIconView: where a native ad draws its icon,
// here a plain FrameLayout that layouts can hold.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdIconView extends FrameLayout {
    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
