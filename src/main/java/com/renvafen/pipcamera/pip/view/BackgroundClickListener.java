package com.renvafen.pipcamera.pip.view;

import android.view.View;

/**
 * Passes a tap on the layout's background view to the layout's quick action listener.
 */
public class BackgroundClickListener implements View.OnClickListener {
    private final PhotoLayout layout;

    public BackgroundClickListener(PhotoLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        if (layout.quickActionClickListener != null) {
            layout.quickActionClickListener.onBackgroundClick((BackgroundImageView) v);
        }
    }
}
