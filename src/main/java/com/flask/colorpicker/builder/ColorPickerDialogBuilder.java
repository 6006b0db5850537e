package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.slider.AlphaSlider;
import com.flask.colorpicker.slider.LightnessSlider;

/**
 * Colour picker dialog builder. The caller adds the optional parts to pickerContainer: the lightness
 * slider, the alpha slider, the hex field colorEdit and the preview row (at most pickerCount cells),
 * each when its flag is set; all flags are on.
 */
public class ColorPickerDialogBuilder {
    public AlphaSlider alphaSlider;
    public AlertDialog.Builder builder;
    public EditText colorEdit;
    public ColorPickerView colorPickerView;
    public LinearLayout colorPreview;
    public Integer[] initialColor = new Integer[]{null, null, null, null, null};
    public boolean isAlphaSliderEnabled = true, isColorEditEnabled = true, isLightnessSliderEnabled = true,
            isPreviewEnabled = true;
    public LightnessSlider lightnessSlider;
    public LinearLayout pickerContainer;
    public int pickerCount = 5;

    public ColorPickerDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
        colorPickerView = new ColorPickerView(context);
        pickerContainer = new LinearLayout(context);
        pickerContainer.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        pickerContainer.setPadding(padding, padding, padding, 0);
        pickerContainer.addView(colorPickerView);
        builder.setView(pickerContainer);
    }

    public static int getDimensionAsPx(Context context, int dimenRes) {
        return context.getResources().getDimensionPixelSize(dimenRes);
    }

    /** The start colour: the colour at the start index, or white. */
    public int getStartColor(Integer[] colors) {
        Integer color = colors[getStartOffset(colors)];
        return color == null ? Color.WHITE : color;
    }

    /** The start index: the last colour of the leading non-null run, 0 when the first is null. */
    public Integer getStartOffset(Integer[] colors) {
        int index = 0;
        while (colors.length > 0 && colors[0] != null && index + 1 < colors.length && colors[index + 1] != null) {
            index++;
        }
        return index;
    }
}
