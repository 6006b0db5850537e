package com.renvafen.pipcamera.pip.StickerTextAct;

import com.renvafen.pipcamera.common.util.SharedState;

public class StickerTextHelper {
    /** Leaving the text screen drops any pending sticker bitmap. */
    public static void onBackPressed() {
        SharedState.stickerBitmap = null;
    }
}
