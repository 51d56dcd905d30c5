// Stand-in for DecoView (com.hookedonplay:decoviewlib), which the registry does not serve: a View
// that draws each added series as one plain arc in its colour, without animation.
package com.hookedonplay.decoviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.hookedonplay.decoviewlib.charts.SeriesItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Series are drawn in the order they were added, on one ring, clockwise from the top. The arc
 * covers (current - min) / (max - min) of the circle; a series built invisible is not drawn.
 */
public class DecoView extends View {
    private final List<SeriesItem> series = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public DecoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the index of the new series.
     */
    public int addSeries(SeriesItem item) {
        series.add(item);
        invalidate();
        return series.size() - 1;
    }

    public void deleteAll() {
        series.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float strokeWidth = size / 10;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        bounds.set(left + strokeWidth / 2, top + strokeWidth / 2,
                left + size - strokeWidth / 2, top + size - strokeWidth / 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        for (SeriesItem item : series) {
            if (!item.getInitialVisibility()) {
                continue;
            }
            float sweep = 360f * (item.getInitialValue() - item.getMinValue())
                    / (item.getMaxValue() - item.getMinValue());
            paint.setColor(item.getColor());
            paint.setStrokeCap(item.isCapRounded() ? Paint.Cap.ROUND : Paint.Cap.BUTT);
            canvas.drawArc(bounds, -90, sweep, false, paint);
        }
    }
}
