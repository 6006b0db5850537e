// Stand-in for the Facebook Audience Network banner AdView: an empty view that loads nothing.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdView extends LinearLayout {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public AdLoadConfigBuilder buildLoadAdConfig() {
        return new AdLoadConfigBuilder();
    }

    public void loadAd(AdLoadConfig config) {
    }

    public void loadAd() {
    }

    public void destroy() {
    }

    public static class AdLoadConfig {
    }

    public static class AdLoadConfigBuilder {

        /**
         * The listener is ignored here; the library reports load results to it.
         */
        public AdLoadConfigBuilder withAdListener(AdListener listener) {
            return this;
        }

        public AdLoadConfig build() {
            return new AdLoadConfig();
        }
    }
}
