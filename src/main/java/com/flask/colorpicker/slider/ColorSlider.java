package com.flask.colorpicker.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import com.flask.colorpicker.ColorPickerView;

/**
 * A slider of the colour picker: a gradient track and a handle at value (0..1). Dragging the
 * handle hands the value to the wheel.
 */
public abstract class ColorSlider extends View {
    public ColorPickerView picker;
    public float value = 1;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorSlider(Context context) {
        super(context);
    }

    public abstract void setColor(int color);

    /** The track's gradient from left to right. */
    protected abstract Shader trackShader(float left, float right);

    /** The handle's colour at the current value. */
    protected abstract int handleColor();

    /** Tells the wheel the new value. */
    protected abstract void apply(ColorPickerView picker, float value);

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth(), height = getHeight(), r = height / 2;
        // A grey bed shows through where the gradient is transparent.
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(r, height / 4, width - r, height * 3 / 4, paint);
        paint.setShader(trackShader(r, width - r));
        canvas.drawRect(r, height / 4, width - r, height * 3 / 4, paint);
        paint.setShader(null);
        float x = r + value * (width - 2 * r);
        paint.setColor(handleColor());
        canvas.drawCircle(x, r, r * 0.8f, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(x, r, r * 0.8f, paint);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float r = getHeight() / 2f, span = getWidth() - 2 * r;
        value = span <= 0 ? 0 : Math.max(0, Math.min(1, (event.getX() - r) / span));
        if (picker != null) {
            apply(picker, value);
        }
        invalidate();
        return true;
    }
}
