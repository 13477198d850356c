// Stand-in for the SparkButton library, which no registry serves: a checkable heart; a tap toggles it
// and tells the listener, setChecked does not. Red when checked, grey when not.
package com.varunest.sparkbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Toggles on tap and paints a fixed red or grey heart; unlike the library, it plays no animation
 * and fires the start, event and end callbacks at once.
 */
public class SparkButton extends ImageView implements View.OnClickListener {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path heart = new Path();
    private boolean checked;
    private SparkEventListener listener;

    public SparkButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public void setEventListener(SparkEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        setChecked(!checked);
        if (listener != null) {
            listener.onEventAnimationStart(this, checked);
            listener.onEvent(this, checked);
            listener.onEventAnimationEnd(this, checked);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth(), h = getHeight();
        heart.reset();
        heart.moveTo(w / 2, h * 0.85f);
        heart.cubicTo(w * 0.05f, h * 0.5f, w * 0.1f, h * 0.1f, w / 2, h * 0.3f);
        heart.cubicTo(w * 0.9f, h * 0.1f, w * 0.95f, h * 0.5f, w / 2, h * 0.85f);
        paint.setColor(checked ? Color.RED : Color.GRAY);
        canvas.drawPath(heart, paint);
    }
}
