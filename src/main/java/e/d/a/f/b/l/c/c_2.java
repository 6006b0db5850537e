package e.d.a.f.b.l.c;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

/**
 * Lightness slider: a bar from black to the colour at full brightness. value is the HSV value of
 * the colour; dragging the handle sets the wheel's lightness.
 */
public class c_2 extends View {
    public e.d.a.f.b.c_2 picker;
    public float value = 1;
    private final float[] hsv = {0, 0, 1};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public c_2(Context context) {
        super(context);
    }

    public void setColor(int color) {
        Color.colorToHSV(color, hsv);
        value = hsv[2];
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth(), height = getHeight(), r = height / 2;
        float[] top = {hsv[0], hsv[1], 1};
        paint.setShader(new LinearGradient(r, 0, width - r, 0, Color.BLACK, Color.HSVToColor(top), Shader.TileMode.CLAMP));
        canvas.drawRect(r, height / 4, width - r, height * 3 / 4, paint);
        paint.setShader(null);
        top[2] = value;
        float x = r + value * (width - 2 * r);
        paint.setColor(Color.HSVToColor(top));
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
            picker.setLightness(value);
        }
        invalidate();
        return true;
    }
}
