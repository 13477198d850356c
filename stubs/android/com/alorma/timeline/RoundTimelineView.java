// Stand-in for the TimelineView library, which no registry serves: a round step marker in its indicator
// colour, solid when its interior is not drawn, with a white interior when it is.
package com.alorma.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class RoundTimelineView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int indicatorColor = Color.parseColor("#388E3C");
    private boolean drawInternal = true;

    public RoundTimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setDrawInternal(boolean drawInternal) {
        this.drawInternal = drawInternal;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getWidth() / 2f, y = getHeight() / 2f, r = Math.min(x, y);
        paint.setColor(indicatorColor);
        canvas.drawCircle(x, y, r, paint);
        if (drawInternal) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(x, y, r * 0.6f, paint);
        }
    }
}
