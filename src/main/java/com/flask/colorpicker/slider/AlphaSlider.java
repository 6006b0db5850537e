package com.flask.colorpicker.slider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;

import com.flask.colorpicker.ColorPickerView;

/**
 * Alpha slider: a bar from the colour fully transparent to fully opaque. value is alpha / 255;
 * dragging the handle sets the wheel's alpha.
 */
public class AlphaSlider extends ColorSlider {
    private int color = Color.WHITE;

    public AlphaSlider(Context context) {
        super(context);
    }

    @Override
    public void setColor(int color) {
        this.color = color;
        value = Color.alpha(color) / 255f;
        invalidate();
    }

    @Override
    protected Shader trackShader(float left, float right) {
        return new LinearGradient(left, 0, right, 0, color & 0xFFFFFF, color | 0xFF000000, Shader.TileMode.CLAMP);
    }

    @Override
    protected int handleColor() {
        return color & 0xFFFFFF | Math.round(value * 255) << 24;
    }

    @Override
    protected void apply(ColorPickerView picker, float value) {
        picker.setAlphaValue(value);
    }
}
