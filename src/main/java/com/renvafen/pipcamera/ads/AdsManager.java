// Stand-in for the interstitial ad manager: shows nothing.
package com.renvafen.pipcamera.ads;

import android.content.Context;

public class AdsManager {
    private static AdsManager instance;

    public static AdsManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }

    /** Shows an interstitial: nothing here. */
    public void showAd() {
    }
}
