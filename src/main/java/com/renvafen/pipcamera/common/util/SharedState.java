package com.renvafen.pipcamera.common.util;

import android.graphics.Bitmap;
import android.net.Uri;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.ColorWheelRenderer;

/**
 * Shared state between screens and small colour helpers.
 */
public class SharedState {
    // The text sticker bitmap handed from the text screen to the editor.
    public static Bitmap stickerBitmap;
    // The image Uri the camera writes to.
    public static Uri cameraImageUri;

    /** "#AARRGGBB" with alpha, else "#RRGGBB"; upper case. */
    public static String hexString(int color, boolean withAlpha) {
        return withAlpha ? String.format("#%08X", color) : String.format("#%06X", color & 0xFFFFFF);
    }

    /** The renderer for a wheel type; FLOWER is the only type. */
    public static ColorWheelRenderer wheelRenderer(ColorPickerView.WHEEL_TYPE type) {
        return new ColorWheelRenderer();
    }
}
