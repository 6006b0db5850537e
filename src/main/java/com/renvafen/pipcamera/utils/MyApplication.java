package com.renvafen.pipcamera.utils;

import android.app.Application;

import com.google.android.gms.ads.AdRequest;

/**
 * The application. Holds the ad settings the screens read: an interstitial is offered every
 * adInterval screen openings, and adNetwork picks the banner ("admob", anything else = Facebook).
 */
public class MyApplication extends Application {
    public static int adCounter = 0;
    public static int adInterval = 3;
    public static String adNetwork = "admob";
    public static AdSettings adSettings = new AdSettings();

    public static class AdSettings {
        public boolean showAds = true;

        public AdRequest getAdRequest() {
            return new AdRequest();
        }
    }
}
