// Stand-in for the Facebook Audience Network SDK's MediaView: where a native ad draws its image or
// video, here a plain FrameLayout that layouts can hold.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
