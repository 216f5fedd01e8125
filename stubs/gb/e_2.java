// Stand-in for Material Components' CircularRevealWidget (obfuscated name as the code uses it): a
// view that draws a circular reveal; d_2 is its RevealInfo (of which the code uses the radius c).
package gb;

import android.graphics.drawable.Drawable;

public interface e_2 {
    void setCircularRevealOverlayDrawable(Drawable drawable);

    d_2 getRevealInfo();

    void setRevealInfo(d_2 revealInfo);

    class d_2 {
        public float c;
    }
}
