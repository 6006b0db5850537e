package com.flask.colorpicker;

/** Told the colour each time the wheel's colour changes. */
public interface OnColorChangedListener {
    void onColorChanged(int color);
}
