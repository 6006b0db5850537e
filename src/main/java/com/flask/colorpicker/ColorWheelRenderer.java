package com.flask.colorpicker;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Draws the FLOWER wheel: rings of dots, hue = angle, saturation = ring / rings, the dots growing
 * outward.
 */
public class ColorWheelRenderer {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] hsv = new float[3];

    public void draw(Canvas c, float cx, float cy, float radius, int density, float lightness, int alpha) {
        int rings = Math.max(2, density);
        hsv[2] = lightness;
        for (int i = 0; i < rings; i++) {
            float p = (float) i / (rings - 1);
            float r = radius * p;
            float size = radius / rings * (0.5f + p);
            int count = i == 0 ? 1 : Math.max(1, Math.min(rings * 2, (int) (Math.PI * r / size)));
            for (int n = 0; n < count; n++) {
                // Odd rings are turned half a step, so the dots interleave like petals.
                double angle = 2 * Math.PI * n / count + (i % 2) * Math.PI / count;
                hsv[0] = (float) Math.toDegrees(angle) % 360;
                hsv[1] = p;
                paint.setColor(Color.HSVToColor(alpha, hsv));
                c.drawCircle(cx + (float) (r * Math.cos(angle)), cy + (float) (r * Math.sin(angle)), size, paint);
            }
        }
    }
}
