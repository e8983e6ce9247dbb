package com.soltano.duallocketphotoframes.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The masked layout of a frame's second slot.
 */
public class MaskableFrameLayout2 extends MaskableFrameLayout1 {

    public MaskableFrameLayout2(Context context) {
        super(context);
    }

    public MaskableFrameLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
