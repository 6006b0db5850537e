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
 * Alpha slider: a bar from the colour fully transparent to fully opaque. value is alpha / 255;
 * dragging the handle sets the wheel's alpha.
 */
public class b extends View {
    public e.d.a.f.b.c_2 picker;
    public float value = 1;
    private int color = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public b(Context context) {
        super(context);
    }

    public void setColor(int color) {
        this.color = color;
        value = Color.alpha(color) / 255f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth(), height = getHeight(), r = height / 2;
        int opaque = color | 0xFF000000;
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(r, height / 4, width - r, height * 3 / 4, paint);
        paint.setShader(new LinearGradient(r, 0, width - r, 0, opaque & 0xFFFFFF, opaque, Shader.TileMode.CLAMP));
        canvas.drawRect(r, height / 4, width - r, height * 3 / 4, paint);
        paint.setShader(null);
        float x = r + value * (width - 2 * r);
        paint.setColor(opaque & 0xFFFFFF | Math.round(value * 255) << 24);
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
            picker.setAlphaValue(value);
        }
        invalidate();
        return true;
    }
}
