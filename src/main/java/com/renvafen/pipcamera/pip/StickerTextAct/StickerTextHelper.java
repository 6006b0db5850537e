package com.renvafen.pipcamera.pip.StickerTextAct;

import d.w.u;

public class StickerTextHelper {
    /** Leaving the text screen drops any pending sticker bitmap. */
    public static void onBackPressed() {
        u.b_3 = null;
    }
}
