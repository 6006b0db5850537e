/*
 * Keeps one colour as HSV plus a separate alpha and draws it as a wheel with a marker on the
 * chosen point. Wheel touches set hue and saturation, the sliders call setLightness and
 * setAlphaValue, and the hex field and selectIndex replace the whole colour through setColor. Each
 * of these paths ends in refresh, which pushes the colour to every attached part except the one
 * that made the change, writes it back into the selected start colour and its preview cell, tells
 * the listeners and redraws. A slider, hex field or preview row only follows changes once it has
 * been attached.
 */
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.flask.colorpicker.slider.AlphaSlider;
import com.flask.colorpicker.slider.LightnessSlider;
import com.renvafen.pipcamera.R;
import com.renvafen.pipcamera.common.util.SharedState;

import java.util.ArrayList;

/**
 * The colour wheel. A touch picks hue (angle) and saturation (distance / radius); value and alpha
 * come from the sliders. Every change goes to the sliders, the hex field, the selected preview cell
 * and the listeners.
 */
public class ColorPickerView extends View {
    public enum WHEEL_TYPE { FLOWER }

    public ArrayList<OnColorChangedListener> colorChangedListeners = new ArrayList<>();
    // Start colours, one per preview cell, and the selected cell's index.
    public Integer[] initialColors;
    public int colorSelection;
    // The preview row.
    public LinearLayout colorPreview;

    /**
     * While this is null, onDraw draws nothing at all, not even the marker.
     */
    private ColorWheelRenderer renderer;
    /**
     * Number of rings. radius() and the marker size clamp it to at least 2.
     */
    private int density = 10;
    /**
     * Hue in degrees 0..360, saturation 0..1 and value 0..1. It starts as white.
     */
    private final float[] hsv = {0, 0, 1};
    /**
     * Alpha as 0..1. changed() turns it into 0..255 when it rebuilds color.
     */
    private float alpha = 1;
    /**
     * Always rebuilt from hsv and alpha, or set directly by setColor, so that all three agree.
     */
    private int color = Color.WHITE;
    private LightnessSlider lightnessSlider;
    private AlphaSlider alphaSlider;
    private EditText colorEdit;
    // Set while the hex field is written or read, so the two never call each other in a loop.
    private boolean editing;
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorPickerView(Context context) {
        super(context);
    }

    public void setRenderer(ColorWheelRenderer renderer) {
        this.renderer = renderer;
        invalidate();
    }

    public void setDensity(int density) {
        this.density = density;
        invalidate();
    }

    /** Selects a colour exactly; the listeners hear of it when notify is set. */
    public void setColor(int color, boolean notify) {
        this.color = color;
        // A grey or white colour gives hue 0 here, so the marker moves to the centre line at angle
        // 0.
        Color.colorToHSV(color, hsv);
        alpha = Color.alpha(color) / 255f;
        // A null source means no part made the change, so both sliders and the hex field are
        // updated.
        refresh(null, notify);
    }

    public void setLightnessSlider(LightnessSlider slider) {
        lightnessSlider = slider;
        if (slider != null) {
            // Linking the slider back to the wheel lets its drags reach setLightness through
            // apply.
            slider.picker = this;
            slider.setColor(color);
        }
    }

    public void setAlphaSlider(AlphaSlider slider) {
        alphaSlider = slider;
        if (slider != null) {
            slider.picker = this;
            slider.setColor(color);
        }
    }

    /** Shows the hex field; typing a valid "#RRGGBB" or "#AARRGGBB" selects that colour. */
    public void setColorEdit(EditText edit) {
        colorEdit = edit;
        edit.setVisibility(View.VISIBLE);
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // The editing flag stops the text that refresh writes from being parsed again.
                // Only "#" followed by 6 or 8 characters goes on to parsing.
                if (editing || !text.startsWith("#") || (text.length() != 7 && text.length() != 9)) {
                    return;
                }
                long value;
                try {
                    // The digits are parsed as a long because 8 hex digits such as FF000000 do not
                    // fit in a positive int.
                    value = Long.parseLong(text.substring(1), 16);
                } catch (NumberFormatException e) {
                    return;
                }
                // parseLong accepts a sign, so "#-12345" passes the length check but is rejected
                // here.
                if (value < 0) {
                    return;
                }
                editing = true;
                // Six digits are made opaque, so "#FF0000" becomes 0xFFFF0000. While editing is
                // set, refresh leaves the field's text and cursor alone.
                setColor(text.length() == 7 ? (int) value | 0xFF000000 : (int) value, true);
                editing = false;
            }
        });
    }

    public int getSelectedColor() {
        return color;
    }

    public void setLightness(float value) {
        hsv[2] = value;
        // Passing the slider as the source keeps refresh from resetting the handle the user is
        // dragging.
        changed(lightnessSlider);
    }

    public void setAlphaValue(float value) {
        alpha = value;
        changed(alphaSlider);
    }

    /** Selects the start colour of a preview cell and highlights that cell. */
    public void selectIndex(int index) {
        // An index with no start colour is ignored, and the highlight and selection stay where
        // they were.
        if (initialColors == null || index < 0 || index >= initialColors.length) {
            return;
        }
        colorSelection = index;
        if (colorPreview != null) {
            for (int n = 0; n < colorPreview.getChildCount(); n++) {
                colorPreview.getChildAt(n).setBackgroundColor(n == index ? Color.WHITE : Color.TRANSPARENT);
            }
        }
        // A null start colour shows as white, but refresh will not write edits back into a null
        // cell.
        setColor(initialColors[index] == null ? Color.WHITE : initialColors[index], true);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Square: as wide as allowed, no taller than allowed.
        int width = MeasureSpec.getSize(widthSpec);
        int height = MeasureSpec.getSize(heightSpec);
        // For example, an exact width of 600 with an unspecified height gives 600 by 600.
        int size = MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED ? width
                : MeasureSpec.getMode(widthSpec) == MeasureSpec.UNSPECIFIED ? height : Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (renderer == null) {
            return;
        }
        float cx = getWidth() / 2f, cy = getHeight() / 2f, radius = radius();
        // The renderer gets the current lightness and alpha, so the wheel's dots match the
        // sliders.
        renderer.draw(canvas, cx, cy, radius, density, hsv[2], Math.round(alpha * 255));
        // Marker on the selected colour.
        double angle = Math.toRadians(hsv[0]);
        // This is the inverse of hueAndSaturationAt. Screen y grows downward, so hue increases
        // clockwise.
        float x = cx + (float) (hsv[1] * radius * Math.cos(angle));
        float y = cy + (float) (hsv[1] * radius * Math.sin(angle));
        // With 10 rings and a radius of 130, the marker has a radius of 13.
        float size = radius / Math.max(2, density);
        markerPaint.setStyle(Paint.Style.FILL);
        markerPaint.setColor(color);
        canvas.drawCircle(x, y, size, markerPaint);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(size / 4);
        markerPaint.setColor(Color.WHITE);
        canvas.drawCircle(x, y, size, markerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Other actions, such as cancel, are ignored. Returning true keeps the move and up events
        // coming to this view.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            hueAndSaturationAt(event.getX(), event.getY(), hsv);
            changed(this);
        }
        return true;
    }

    // Radius of the outer ring: the outer dots (1.5 * radius / density) stay inside the view.
    private float radius() {
        int rings = Math.max(2, density);
        // For example, a 300 px view with density 10 gives 150 × 10 / 11.5 ≈ 130.4. The outer dots
        // then reach 130.4 + 130.4 / 10 × 1.5 ≈ 150.
        return Math.min(getWidth(), getHeight()) / 2f * rings / (rings + 1.5f);
    }

    private void hueAndSaturationAt(float x, float y, float[] out) {
        float dx = x - getWidth() / 2f, dy = y - getHeight() / 2f, radius = radius();
        // atan2 returns −180..180, so adding 360 and taking the remainder maps it to 0..360. A
        // touch straight above the centre gives −90, which becomes 270.
        out[0] = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
        // Touches beyond the ring clamp to full saturation. A zero radius before layout gives 0
        // rather than dividing by zero.
        out[1] = radius <= 0 ? 0 : Math.min(1, (float) Math.hypot(dx, dy) / radius);
    }

    private void changed(Object source) {
        // For example, alpha 0.5 rounds to 128.
        color = Color.HSVToColor(Math.round(alpha * 255), hsv);
        refresh(source, true);
    }

    // Passes the colour on; the slider that made the change (source) already shows it.
    private void refresh(Object source, boolean notify) {
        if (lightnessSlider != null && source != lightnessSlider) {
            lightnessSlider.setColor(color);
        }
        if (alphaSlider != null && source != alphaSlider) {
            alphaSlider.setColor(color);
        }
        if (colorEdit != null && !editing) {
            editing = true;
            // The hex text includes alpha when an alpha slider is attached.
            colorEdit.setText(SharedState.hexString(color, alphaSlider != null));
            editing = false;
        }
        // Only a selected cell that started with a colour follows edits. Writing the colour back
        // means reselecting that cell later restores the edited colour.
        if (initialColors != null && colorSelection < initialColors.length && initialColors[colorSelection] != null) {
            initialColors[colorSelection] = color;
            if (colorPreview != null && colorSelection < colorPreview.getChildCount()) {
                ImageView cell = (ImageView) colorPreview.getChildAt(colorSelection).findViewById(R.id.image_preview);
                if (cell != null) {
                    cell.setImageDrawable(new ColorDrawable(color));
                }
            }
        }
        if (notify) {
            for (OnColorChangedListener listener : colorChangedListeners) {
                listener.onColorChanged(color);
            }
        }
        invalidate();
    }
}
