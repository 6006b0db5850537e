/*
 * Draws a background bitmap through imageMatrix. ImageUtils.fitMatrices computes that matrix from
 * the bitmap, the view size passed to loadImage and outputScale, along with scaleMatrix, which the
 * saved image uses. loadImage must run before anything is drawn.
 */
package com.renvafen.pipcamera.pip.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

import com.renvafen.pipcamera.common.util.ImageUtils;

/**
 * The background behind the frame, centre-cropped to the view; getScaleMatrix() crops it to the
 * output size, outputScale times larger.
 */
public class BackgroundImageView extends View {
    private Bitmap image;
    /**
     * Passed in by loadImage and not read from this view's own layout, so the fit uses the
     * caller's size.
     */
    private int viewWidth, viewHeight;
    private float outputScale = 1;
    private final Matrix imageMatrix = new Matrix(), scaleMatrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public BackgroundImageView(Context context) {
        super(context);
    }

    public void loadImage(Bitmap image, int viewWidth, int viewHeight, float outputScale) {
        this.image = image;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.outputScale = outputScale;
        // Recomputes both matrices for the new image, size and scale.
        reset();
    }

    public Bitmap getImage() {
        return image;
    }

    public Matrix getScaleMatrix() {
        return scaleMatrix;
    }

    /** Fits the image to the view and the output again. */
    public void reset() {
        // With no image the matrices keep their old values, but the redraw still happens and draws
        // nothing.
        if (image != null) {
            ImageUtils.fitMatrices(image, viewWidth, viewHeight, outputScale, imageMatrix, scaleMatrix);
        }
        invalidate();
    }

    public void setOnImageClickListener(View.OnClickListener listener) {
        // Delegates to setOnClickListener, which also makes the view clickable.
        setOnClickListener(listener);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // PhotoLayout.recycleImages can recycle the background bitmap, so a recycled bitmap is
        // skipped rather than drawn.
        if (image != null && !image.isRecycled()) {
            canvas.drawBitmap(image, imageMatrix, paint);
        }
    }
}
