// Stand-in for the CrystalRangeSeekbar library, which no registry serves: a bar with two thumbs that
// select a range; setting the bounds or the listener, or moving a thumb, reports the selected range.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;

public class CrystalRangeSeekbar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private float minValue = 0, maxValue = 5000;
    private float selectedMin = minValue, selectedMax = maxValue;
    private boolean movingMin;
    private OnRangeSeekbarChangeListener listener;

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 12 * context.getResources().getDisplayMetrics().density;
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
        selectedMin = minValue;
        changed();
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        selectedMax = maxValue;
        changed();
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        this.listener = listener;
        changed();
    }

    private void changed() {
        invalidate();
        if (listener != null) {
            listener.valueChanged(Math.round(selectedMin), Math.round(selectedMax));
        }
    }

    private float x(float value) {
        return radius + (value - minValue) / (maxValue - minValue) * (getWidth() - 2 * radius);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float value = minValue + (event.getX() - radius) / (getWidth() - 2 * radius) * (maxValue - minValue);
        value = Math.max(minValue, Math.min(maxValue, value));
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            movingMin = value < (selectedMin + selectedMax) / 2;
        }
        if (movingMin) {
            selectedMin = Math.min(value, selectedMax);
        } else {
            selectedMax = Math.max(value, selectedMin);
        }
        changed();
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (2 * radius), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(radius / 3);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(radius, y, getWidth() - radius, y, paint);
        paint.setColor(Color.DKGRAY);
        canvas.drawLine(x(selectedMin), y, x(selectedMax), y, paint);
        canvas.drawCircle(x(selectedMin), y, radius, paint);
        canvas.drawCircle(x(selectedMax), y, radius, paint);
    }
}
