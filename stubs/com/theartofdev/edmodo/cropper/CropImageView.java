// Stand-in for Android-Image-Cropper's CropImageView: shows a bitmap; a drag selects the crop rectangle (whole image by default).
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    private Bitmap image;
    /** Crop rectangle in image pixels. */
    private final RectF crop = new RectF();
    private float startX, startY;
    private final Paint paint = new Paint();

    public CropImageView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.WHITE);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        image = bitmap;
        if (bitmap != null)
            crop.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    /** The image inside the crop rectangle; the whole image when the rectangle is empty. */
    public Bitmap getCroppedImage() {
        Rect r = new Rect();
        crop.round(r);
        if (!r.intersect(0, 0, image.getWidth(), image.getHeight()) || r.isEmpty())
            r.set(0, 0, image.getWidth(), image.getHeight());
        return Bitmap.createBitmap(image, r.left, r.top, r.width(), r.height());
    }

    /** A drag from one point to another makes them the rectangle's corners. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (image == null)
            return false;
        float[] p = {event.getX() - getPaddingLeft(), event.getY() - getPaddingTop()};
        Matrix toImage = new Matrix();
        getImageMatrix().invert(toImage);
        toImage.mapPoints(p);
        float x = Math.max(0, Math.min(image.getWidth(), p[0]));
        float y = Math.max(0, Math.min(image.getHeight(), p[1]));
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startX = x;
            startY = y;
        } else if (x != startX && y != startY) {
            crop.set(Math.min(startX, x), Math.min(startY, y), Math.max(startX, x), Math.max(startY, y));
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (image == null)
            return;
        RectF r = new RectF(crop);
        getImageMatrix().mapRect(r);
        r.offset(getPaddingLeft(), getPaddingTop());
        canvas.drawRect(r, paint);
    }

    /** Crop result: the cropped image's uri, or the error. */
    public static class CropResult {
        public Uri uri;
        public Exception error;
    }
}
