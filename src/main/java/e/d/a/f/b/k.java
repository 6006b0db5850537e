package e.d.a.f.b;

import com.facebook.ads.AdListener;

import com.renvafen.pipcamera.pip.StickerTextAct.PIPClassy_Text_Sticker;

/** Listener of the text screen's Facebook banner; the banner events need no handling. */
public class k implements AdListener {
    public k(PIPClassy_Text_Sticker activity) {
    }
}
