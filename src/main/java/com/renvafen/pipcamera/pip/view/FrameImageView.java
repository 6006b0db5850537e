package com.renvafen.pipcamera.pip.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.renvafen.pipcamera.common.core.TouchMatrixHandler;
import com.renvafen.pipcamera.common.model.PhotoItem;
import com.renvafen.pipcamera.common.util.ImageUtils;

/**
 * The photo of one frame slot, drawn through the slot's mask. It can be dragged and pinched; a
 * tap calls the OnImageClickListener. imageMatrix and maskMatrix fit the view (viewWidth x
 * viewHeight), scaleMatrix and scaleMaskMatrix the output, outputScale times larger.
 */
public class FrameImageView extends View {
    public Bitmap image, maskImage;
    public float viewWidth, viewHeight, outputScale = 1;
    public Matrix imageMatrix = new Matrix(), scaleMatrix = new Matrix(), maskMatrix = new Matrix(),
            scaleMaskMatrix = new Matrix();
    public TouchMatrixHandler touchHandler = new TouchMatrixHandler();

    private final PhotoItem photoItem;
    private OnImageClickListener onImageClickListener;
    private RelativeLayout.LayoutParams originalLayoutParams;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final PorterDuffXfermode maskMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    private float downX, downY;
    // Set once the gesture moved beyond the touch slop or used a second finger: no tap then.
    private boolean moved;

    public FrameImageView(Context context, PhotoItem photoItem) {
        super(context);
        this.photoItem = photoItem;
        image = ImageUtils.decode(context, photoItem.imagePath);
        maskImage = ImageUtils.decode(context, photoItem.maskPath);
    }

    public Bitmap getImage() {
        return image;
    }

    /** Replaces the photo, keeping the matrices (used for a same-size filtered or flipped copy). */
    public void setImage(Bitmap image) {
        this.image = image;
        invalidate();
    }

    /** Loads another photo and fits it again. */
    public void setImagePath(String path) {
        photoItem.imagePath = path;
        image = ImageUtils.decode(getContext(), path);
        reset();
    }

    public Bitmap getMaskImage() {
        return maskImage;
    }

    public Matrix getScaleMatrix() {
        return scaleMatrix;
    }

    public Matrix getScaleMaskMatrix() {
        return scaleMaskMatrix;
    }

    /** Fits photo and mask to the view and the output again, undoing drags and zooms. */
    public void reset() {
        if (image != null) {
            ImageUtils.fitMatrices(image, viewWidth, viewHeight, outputScale, imageMatrix, scaleMatrix);
        }
        if (maskImage != null) {
            ImageUtils.fitMatrices(maskImage, viewWidth, viewHeight, outputScale, maskMatrix, scaleMaskMatrix);
        }
        touchHandler.setMatrices(imageMatrix, scaleMatrix);
        invalidate();
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        onImageClickListener = listener;
    }

    public void setOriginalLayoutParams(RelativeLayout.LayoutParams params) {
        originalLayoutParams = params;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (image == null || image.isRecycled()) {
            return;
        }
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawBitmap(image, imageMatrix, paint);
        if (maskImage != null && !maskImage.isRecycled()) {
            // Keep only the part of the photo inside the mask.
            paint.setXfermode(maskMode);
            canvas.drawBitmap(maskImage, maskMatrix, paint);
            paint.setXfermode(null);
        }
        canvas.restoreToCount(layer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                moved = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                moved = true;
                break;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop) {
                    moved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!moved && onImageClickListener != null) {
                    onImageClickListener.onImageClick(this);
                }
                break;
        }
        if (touchHandler != null && touchHandler.enabled) {
            touchHandler.onTouch(event);
            invalidate();
        }
        return true;
    }

    public interface OnImageClickListener {
        void onImageClick(FrameImageView view);
    }
}
