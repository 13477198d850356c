package com.example.groceryecom.image_details;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * The large image of ImageDetailsActivity. Zooming is done by the touch listener that the screen
 * sets on it.
 */
public class TouchImageView extends AppCompatImageView {

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
