// Stand-in for the Google Mobile Ads banner AdView: an empty view; loadAd(AdRequest) loads nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads an ad: nothing here. */
    public void loadAd(AdRequest request) {
    }
}
