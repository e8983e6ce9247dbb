/*
 * Builds an AlertDialog that shows a grid of tappable hue swatches, where the library draws a
 * colour wheel. The setters only store their values in public fields, and build() reads those
 * fields when it runs, so every setter must be called before build().
 */
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

/**
 * Stand-in for the colour picker library, which is not served here. Its dialog shows `density`
 * swatches of evenly spaced hues, four to a row, each tagged "color<i>"; a tap selects one (the
 * selected swatch is drawn opaque, the others faded) and the positive button hands it on.
 */
public class ColorPickerDialogBuilder {
    public static final int SWATCHES_PER_ROW = 4;

    public Context context;
    public String title;
    public int density = 10;
    public OnColorSelectedListener colorSelectedListener;
    public String positiveText, negativeText;
    public ColorPickerClickListener positiveListener;
    public DialogInterface.OnClickListener negativeListener;
    public int selectedColor = Color.WHITE;

    public static ColorPickerDialogBuilder with(Context context) {
        ColorPickerDialogBuilder builder = new ColorPickerDialogBuilder();
        builder.context = context;
        return builder;
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * The wheel type argument is ignored here, unlike the library, where the wheel type chooses
     * how the wheel is drawn.
     */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE wheelType) {
        return this;
    }

    public ColorPickerDialogBuilder density(int density) {
        this.density = density;
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.colorSelectedListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(String text, ColorPickerClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    public AlertDialog build() {
        final LinearLayout swatches = new LinearLayout(context);
        swatches.setOrientation(LinearLayout.VERTICAL);
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        LinearLayout row = null;
        for (int i = 0; i < density; i++) {
            if (i % SWATCHES_PER_ROW == 0) {
                row = new LinearLayout(context);
                swatches.addView(row);
            }
            final int color = Color.HSVToColor(new float[]{360f * i / density, 1f, 1f});
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            swatch.setAlpha(0.4f);
            swatch.setTag("color" + i);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedColor = color;
                    for (int r = 0; r < swatches.getChildCount(); r++) {
                        LinearLayout swatchRow = (LinearLayout) swatches.getChildAt(r);
                        for (int c = 0; c < swatchRow.getChildCount(); c++) {
                            swatchRow.getChildAt(c).setAlpha(swatchRow.getChildAt(c) == view ? 1f : 0.4f);
                        }
                    }
                    if (colorSelectedListener != null) {
                        colorSelectedListener.onColorSelected(color);
                    }
                }
            });
            row.addView(swatch, new LinearLayout.LayoutParams(size, size));
        }
        return new AlertDialog.Builder(context).setTitle(title).setView(swatches)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (positiveListener != null) {
                            positiveListener.onClick(dialog, selectedColor, new Integer[]{selectedColor});
                        }
                    }
                })
                .setNegativeButton(negativeText, negativeListener).create();
    }
}
