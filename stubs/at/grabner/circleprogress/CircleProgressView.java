// Stand-in for the CircleProgressView library's view: a ring (rim) with an arc (bar) for value/max,
// drawn from the top in the set direction; contours and fill as set.
package at.grabner.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import progress.ProgressDirection;

public class CircleProgressView extends View {
    public float value;
    public float maxValue = 100f;
    public ProgressDirection direction = ProgressDirection.CW;
    public int fillCircleColor = Color.TRANSPARENT;
    public int rimColor = Color.LTGRAY;
    public int barColor = Color.BLUE;
    public float innerContourSize = 1f;
    public float outerContourSize = 1f;

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValue(float value) {
        this.value = value;
        invalidate();
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setDirection(ProgressDirection direction) {
        this.direction = direction;
        invalidate();
    }

    public void setFillCircleColor(int color) {
        this.fillCircleColor = color;
        invalidate();
    }

    public void setRimColor(int color) {
        this.rimColor = color;
        invalidate();
    }

    public void setBarColor(int color) {
        this.barColor = color;
        invalidate();
    }

    public void setInnerContourSize(float size) {
        this.innerContourSize = size;
        invalidate();
    }

    public void setOuterContourSize(float size) {
        this.outerContourSize = size;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Ring width is a tenth of the smaller side here, where the library sets rim and bar
        // widths apart, in pixels.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        RectF ring = new RectF(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillCircleColor);
        canvas.drawOval(ring, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(rimColor);
        canvas.drawOval(ring, paint);
        float sweep = maxValue > 0 ? 360f * Math.min(value, maxValue) / maxValue : 0f;
        paint.setColor(barColor);
        canvas.drawArc(ring, -90f, direction == ProgressDirection.CW ? sweep : -sweep, false, paint);
        // Contours are always black here; the library takes their colour from setContourColor.
        paint.setColor(Color.BLACK);
        if (outerContourSize > 0) {
            paint.setStrokeWidth(outerContourSize);
            canvas.drawOval(new RectF(ring.left - stroke / 2, ring.top - stroke / 2, ring.right + stroke / 2, ring.bottom + stroke / 2), paint);
        }
        if (innerContourSize > 0) {
            paint.setStrokeWidth(innerContourSize);
            canvas.drawOval(new RectF(ring.left + stroke / 2, ring.top + stroke / 2, ring.right - stroke / 2, ring.bottom - stroke / 2), paint);
        }
    }
}
