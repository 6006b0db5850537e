package com.renvafen.pipcamera.ads;

import com.facebook.ads.AdListener;

import com.renvafen.pipcamera.pip.StickerTextAct.PIPClassy_Text_Sticker;

/** Listener of the text screen's Facebook banner; the banner events need no handling. */
public class BannerAdListener implements AdListener {
    public BannerAdListener(PIPClassy_Text_Sticker activity) {
    }
}
