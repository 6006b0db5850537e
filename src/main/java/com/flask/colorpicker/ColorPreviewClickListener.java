package com.flask.colorpicker;

import android.view.View;

/** Click on a preview cell: its tag is the index of the start colour to select. */
public class ColorPreviewClickListener implements View.OnClickListener {
    private final ColorPickerView picker;

    public ColorPreviewClickListener(ColorPickerView picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        picker.selectIndex((Integer) v.getTag());
    }
}
