// Stand-in for the PinchToZoom library, which no registry serves: a touch listener for an ImageView
// that scales its image matrix as two fingers move apart or together.
package com.bogdwellers.pinchtozoom;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class ImageMatrixTouchHandler implements View.OnTouchListener {

    private float spacing;

    public ImageMatrixTouchHandler(Context context) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getPointerCount() < 2) {
            spacing = 0;
            return true;
        }
        float distance = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && spacing > 0) {
            ImageView image = (ImageView) view;
            Matrix matrix = new Matrix(image.getImageMatrix());
            matrix.postScale(distance / spacing, distance / spacing,
                    (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
            image.setScaleType(ImageView.ScaleType.MATRIX);
            image.setImageMatrix(matrix);
        }
        spacing = distance;
        return true;
    }
}
