package com.renvafen.pipcamera.common.sticker.entity;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

/**
 * Draws text line by line from the top-left of its bounds. Call updateBounds after changing the
 * lines or the paint.
 */
public class TextDrawable extends Drawable {
    public String text;
    public String[] lines;
    public int textColor = Color.BLACK;
    public TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public TextDrawable(String text) {
        this.text = text;
        lines = text.split("\n");
        textPaint.setTextSize(64.0f);
        textPaint.setColor(textColor);
        updateBounds();
    }

    /**
     * Bounds are the widest line by the line height times the line count.
     */
    public void updateBounds() {
        float maxWidth = 0;
        for (String line : lines) {
            maxWidth = Math.max(maxWidth, textPaint.measureText(line));
        }
        setBounds(0, 0, (int) Math.ceil(maxWidth), (int) Math.ceil(lineHeight() * lines.length));
    }

    private float lineHeight() {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        return Math.max(metrics.descent - metrics.ascent, textPaint.getTextSize());
    }

    @Override
    public void draw(Canvas canvas) {
        float lineHeight = lineHeight();
        // The first baseline sits one ascent below the top.
        float y = getBounds().top - textPaint.getFontMetrics().ascent;
        for (String line : lines) {
            canvas.drawText(line, getBounds().left, y, textPaint);
            y += lineHeight;
        }
    }

    @Override
    public void setAlpha(int alpha) {
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        textPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
