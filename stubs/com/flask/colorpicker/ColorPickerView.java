package com.flask.colorpicker;

/**
 * Stand-in for the colour picker library, which is not served here: only the wheel types that
 * ColorPickerDialogBuilder takes. The stand-in dialog shows every type as one row of swatches.
 */
public class ColorPickerView {
    public enum WHEEL_TYPE {
        FLOWER, CIRCLE
    }
}
