/*
 * Confirms the dialog by passing the wheel's selected preview index and current colour to the
 * caller's listener, read at the moment the button is pressed.
 */
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

/** Positive button of the colour dialog: hands the wheel's colour to the listener. */
public class PositiveButtonListener implements DialogInterface.OnClickListener {
    private final ColorPickerDialogBuilder builder;
    private final ColorPickerClickListener listener;

    public PositiveButtonListener(ColorPickerDialogBuilder builder, ColorPickerClickListener listener) {
        this.builder = builder;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Both values are read from the picker now, so they reflect the last edit made before
        // confirming.
        listener.onClick(builder.colorPickerView.colorSelection, builder.colorPickerView.getSelectedColor());
    }
}
