// Stand-in for the RibbonView library, which no registry serves: a ribbon label, here a plain TextView.
package com.mohan.ribbonview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class RibbonView extends TextView {

    public RibbonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
