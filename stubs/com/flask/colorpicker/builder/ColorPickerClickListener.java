/*
 * Stand-in for QuadFlask's colorpicker (not served here): a real dialog of colour swatches, density
 * hues at three shades plus black, grey and white; the positive button returns the chosen colour,
 * the negative one cancels.
 */
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
