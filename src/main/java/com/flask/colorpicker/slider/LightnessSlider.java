package com.flask.colorpicker.slider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;

import com.flask.colorpicker.ColorPickerView;

/**
 * Lightness slider: a bar from black to the colour at full brightness. value is the HSV value of
 * the colour; dragging the handle sets the wheel's lightness.
 */
public class LightnessSlider extends ColorSlider {
    private final float[] hsv = {0, 0, 1};

    public LightnessSlider(Context context) {
        super(context);
    }

    @Override
    public void setColor(int color) {
        Color.colorToHSV(color, hsv);
        value = hsv[2];
        invalidate();
    }

    @Override
    protected Shader trackShader(float left, float right) {
        return new LinearGradient(left, 0, right, 0, Color.BLACK, Color.HSVToColor(new float[]{hsv[0], hsv[1], 1}),
                Shader.TileMode.CLAMP);
    }

    @Override
    protected int handleColor() {
        return Color.HSVToColor(new float[]{hsv[0], hsv[1], value});
    }

    @Override
    protected void apply(ColorPickerView picker, float value) {
        picker.setLightness(value);
    }
}
