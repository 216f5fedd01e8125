/*
 * Mutable rectangle whose four float edges are set together by the constructor; nothing requires
 * left to be below right or top below bottom.
 */
package widgets;

public class Bounds {
    public float left;
    public float top;
    public float right;
    public float bottom;

    public Bounds(final float left, final float top, final float right, final float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
