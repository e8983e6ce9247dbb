package com.soltano.duallocketphotoframes.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose children show only where its mask is opaque. The mask image is stretched
 * to the layout's size.
 */
public class MaskableFrameLayout1 extends FrameLayout {
    public Bitmap mask;
    public Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public Rect maskBounds = new Rect();

    public MaskableFrameLayout1(Context context) {
        this(context, null);
    }

    public MaskableFrameLayout1(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setMask(int drawableRes) {
        mask = BitmapFactory.decodeResource(getResources(), drawableRes);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mask == null) {
            super.dispatchDraw(canvas);
            return;
        }
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.dispatchDraw(canvas);
        // One pixel wider on each side: placed at a fractional position, the layer has edge pixels
        // that the layout's own bounds only partly cover, and DST_IN keeps whatever it does not cover.
        maskBounds.set(-1, -1, getWidth() + 1, getHeight() + 1);
        canvas.drawBitmap(mask, null, maskBounds, maskPaint);
        canvas.restoreToCount(layer);
    }
}
