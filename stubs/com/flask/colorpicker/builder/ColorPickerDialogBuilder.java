/*
 * Stand-in for QuadFlask's colorpicker (not served here): a real dialog of colour swatches, density
 * hues at three shades plus black, grey and white; the positive button returns the chosen colour,
 * the negative one cancels.
 */
package com.flask.colorpicker.builder;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.flask.colorpicker.ColorPickerView;

public class ColorPickerDialogBuilder {
    private static final int COLUMNS = 6;
    private static final float[] SHADES = {1f, 0.7f, 0.4f};

    private final Context context;
    private final AlertDialog.Builder builder;
    private int selectedColor = Color.WHITE;
    private int density = 10;

    private ColorPickerDialogBuilder(Context context) {
        this.context = context;
        this.builder = new AlertDialog.Builder(context);
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int color) {
        selectedColor = color;
        return this;
    }

    /**
     * The wheel type is ignored here, and the dialog is a grid of swatches. The library instead
     * draws its colour wheel in the given style.
     */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE wheelType) {
        return this;
    }

    public ColorPickerDialogBuilder density(int density) {
        // Density here is how many hues each shade row spans, at least 2. With the default 10,
        // there are 30 hue swatches plus black, grey and white, so 33 in rows of 6.
        this.density = Math.max(2, density);
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(CharSequence text, ColorPickerClickListener listener) {
        // allColors here holds only the chosen colour. The library passes the colours of all its
        // selection slots.
        builder.setPositiveButton(text, (dialog, which) -> listener.onClick(dialog, selectedColor, new Integer[]{selectedColor}));
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    /** A strip showing the chosen colour above rows of swatches; a tap on a swatch chooses it. */
    public AlertDialog build() {
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        View chosen = new View(context);
        chosen.setBackgroundColor(selectedColor);
        root.addView(chosen, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));

        java.util.List<Integer> colors = new java.util.ArrayList<>();
        for (float shade : SHADES) {
            for (int i = 0; i < density; i++) colors.add(Color.HSVToColor(new float[]{360f * i / density, 1f, shade}));
        }
        colors.add(Color.BLACK);
        colors.add(Color.GRAY);
        colors.add(Color.WHITE);

        LinearLayout row = null;
        for (int i = 0; i < colors.size(); i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(context);
                root.addView(row);
            }
            int color = colors.get(i);
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(v -> {
                selectedColor = color;
                chosen.setBackgroundColor(color);
            });
            row.addView(swatch, new LinearLayout.LayoutParams(size, size));
        }
        builder.setView(root);
        return builder.create();
    }
}
