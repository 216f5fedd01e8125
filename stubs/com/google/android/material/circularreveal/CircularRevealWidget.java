// Stand-in for Material Components' CircularRevealWidget: a view that draws a circular reveal;
// RevealInfo holds the reveal's radius.
package com.google.android.material.circularreveal;

import android.graphics.drawable.Drawable;

public interface CircularRevealWidget {
    void setCircularRevealOverlayDrawable(Drawable drawable);

    RevealInfo getRevealInfo();

    void setRevealInfo(RevealInfo revealInfo);

    class RevealInfo {
        /**
         * The library's RevealInfo also has centerX and centerY.
         */
        public float radius;
    }
}
