/*
 * Stand-in for the CustomGauge library view (pl.pawelkleczkowski.customgauge), which no registry
 * this build can reach serves. Written from its only caller, GaugeFragment, and limited to what
 * that uses: the two constructors, getValue/setValue and setStartValue/setEndValue.
 */
package pl.pawelkleczkowski.customgauge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Arc gauge: a grey 270 degree track open at the bottom, and over it a coloured arc from the start
 * of the track covering (value - start) / (end - start) of it, clamped to the track.
 */
public class CustomGauge extends View {

    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    private int value;
    private int startValue = 0;
    private int endValue = 100;

    public CustomGauge(Context context) {
        super(context);
        init();
    }

    public CustomGauge(Context context, AttributeSet attrs) {
        // The XML attributes are ignored here, while the library's view reads stroke, angles,
        // colours and start/end values from them.
        super(context, attrs);
        init();
    }

    private void init() {
        float strokeWidth = 12 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(Color.rgb(0xE0, 0xE0, 0xE0));

        valuePaint.setStyle(Paint.Style.STROKE);
        valuePaint.setStrokeCap(Paint.Cap.ROUND);
        valuePaint.setStrokeWidth(strokeWidth);
        valuePaint.setColor(Color.rgb(0x43, 0xA0, 0x47));
    }

    public int getValue() {
        return value;
    }

    /**
     * Redraws the gauge; values outside [start, end] are kept but drawn at the nearer end.
     */
    public void setValue(int value) {
        this.value = value;
        invalidate();
    }

    public void setStartValue(int startValue) {
        this.startValue = startValue;
        invalidate();
    }

    public void setEndValue(int endValue) {
        this.endValue = endValue;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The arc is a circle centred in the padded area, inset so the stroke stays inside.
        float inset = trackPaint.getStrokeWidth() / 2;
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(width, height);
        float left = getPaddingLeft() + (width - size) / 2;
        float top = getPaddingTop() + (height - size) / 2;
        oval.set(left + inset, top + inset, left + size - inset, top + size - inset);

        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE, false, trackPaint);

        float fraction = endValue == startValue ? 0f
                : (float) (((double) value - startValue) / ((double) endValue - startValue));
        fraction = Math.max(0f, Math.min(1f, fraction));
        if (fraction > 0f) {
            canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE * fraction, false, valuePaint);
        }
    }
}
