package com.flask.colorpicker.builder;

/** Told the preview index and the colour picked when the dialog is confirmed. */
public interface ColorPickerClickListener {
    void onClick(int position, int color);
}
