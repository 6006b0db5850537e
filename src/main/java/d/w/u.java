package d.w;

import android.graphics.Bitmap;
import android.net.Uri;

import e.d.a.f.b.ColorWheelRenderer;
import e.d.a.f.b.c_2;

/**
 * Shared state between screens and small colour helpers.
 */
public class u {
    // The text sticker bitmap handed from the text screen to the editor.
    public static Bitmap b_3;
    // The image Uri the camera writes to.
    public static Uri a_4;

    /** "#AARRGGBB" with alpha, else "#RRGGBB"; upper case. */
    public static String o(int color, boolean withAlpha) {
        return withAlpha ? String.format("#%08X", color) : String.format("#%06X", color & 0xFFFFFF);
    }

    /** The renderer for a wheel type; FLOWER is the only type. */
    public static ColorWheelRenderer s(c_2.b type) {
        return new ColorWheelRenderer();
    }
}
