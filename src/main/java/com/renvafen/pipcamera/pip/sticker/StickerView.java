/*
 * Holds one bitmap and a Matrix that maps bitmap pixels to view pixels; drawing, hit tests and the
 * saved output all go through that matrix. ACTION_DOWN picks what the gesture does: delete, scale
 * by the bottom-right handle, or move the body. Each ACTION_MOVE then applies the finger's step
 * since the previous event to the matrix. The view only ever turns edit mode on; turning it off is
 * left to callers of setInEdit, typically from the OperationListener callbacks.
 */
package com.renvafen.pipcamera.pip.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.renvafen.pipcamera.common.util.ImageUtils;

/**
 * One bitmap sticker over the photo. In edit mode it shows its outline, a delete corner (top-left)
 * and a scale corner (bottom-right). Dragging the body moves it.
 */
public class StickerView extends View {
    /**
     * Maps bitmap coordinates to view coordinates; center() resets it, and touches translate or
     * scale it.
     */
    public Matrix matrix = new Matrix();
    public Bitmap bitmap;
    private boolean inEdit;
    private OperationListener operationListener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Both the hit radius and the drawn radius of the two corner handles: 14 dp.
     */
    private float handleRadius;
    // 0 none, 1 moving, 2 scaling
    private int mode;
    /**
     * The previous touch point; moving and scaling use the step from it, and every event updates
     * it.
     */
    private float lastX, lastY;

    public StickerView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        handleRadius = 14 * density;
        paint.setStrokeWidth(2 * density);
    }

    public void setStickerBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // If the view has no size yet, center() only resets the matrix, and onSizeChanged centres
        // the sticker after the first layout.
        center();
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        operationListener = listener;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    /**
     * Draws the sticker alone, its matrix post-scaled by scale (for the saved image).
     */
    public void drawSticker(Canvas c, float scale) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // A copy, so that output scaling never changes the on-screen matrix. postScale applies
        // after the existing transform, so a corner at view (100, 100) lands at (300, 300) for a
        // scale of 3.
        Matrix drawMatrix = new Matrix(matrix);
        drawMatrix.postScale(scale, scale);
        c.drawBitmap(bitmap, drawMatrix, paint);
    }

    // Fits the sticker into half the view's shorter side, centred. Needs the view size.
    private void center() {
        matrix.reset();
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Example: a 1080 x 1920 view and an 800 x 400 bitmap give 540 / 800 = 0.675, so the
        // sticker becomes 540 x 270 and is translated to (270, 825). The cap of 1 means a small
        // bitmap is never enlarged.
        float scale = Math.min(1.0f, Math.min(getWidth(), getHeight()) / 2.0f
                / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        matrix.postScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first sizing, from 0 x 0, centres the sticker; later size changes keep where
        // the user placed it.
        if (oldw == 0 && oldh == 0) {
            center();
        }
    }

    // Corners top-left, top-right, bottom-right, bottom-left, then the centre, in view pixels.
    private float[] corners() {
        // Needs a non-null bitmap; every caller checks for one first.
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        // After mapping, indices 0-1 hold the top-left corner (the delete handle), 4-5 the
        // bottom-right corner (the scale handle), and 8-9 the centre.
        float[] points = {0, 0, w, 0, w, h, 0, h, w / 2, h / 2};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        drawSticker(canvas, 1.0f);
        if (!inEdit) {
            return;
        }
        float[] p = corners();
        paint.setColor(Color.WHITE);
        // Four segments, each a pair of corner points, run around the transformed outline and
        // close back at the top-left corner.
        canvas.drawLines(new float[]{p[0], p[1], p[2], p[3], p[2], p[3], p[4], p[5],
                p[4], p[5], p[6], p[7], p[6], p[7], p[0], p[1]}, paint);
        paint.setColor(Color.RED);
        canvas.drawCircle(p[0], p[1], handleRadius, paint);
        paint.setColor(Color.BLUE);
        canvas.drawCircle(p[4], p[5], handleRadius, paint);
        paint.setColor(Color.WHITE);
        float r = handleRadius / 2;
        // Two diagonals inside the red circle draw an X on the delete handle.
        canvas.drawLine(p[0] - r, p[1] - r, p[0] + r, p[1] + r, paint);
        canvas.drawLine(p[0] - r, p[1] + r, p[0] + r, p[1] - r, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        // Taken from the matrix as it was before this event, so a scale step pivots on the centre
        // from the previous event.
        float[] p = corners();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Delete is tested before scale, so on a tiny sticker whose two handles overlap, a
                // touch there deletes it.
                if (inEdit && Math.hypot(x - p[0], y - p[1]) <= handleRadius) {
                    ViewGroup parent = (ViewGroup) getParent();
                    if (parent != null) {
                        // The view removes itself before notifying the listener, and returns true
                        // so the rest of the gesture stays here.
                        parent.removeView(this);
                    }
                    if (operationListener != null) {
                        operationListener.onDeleteClick();
                    }
                    return true;
                }
                // The handles count only in edit mode; on a sticker that is not being edited, a
                // touch on a corner inside the body moves it.
                if (inEdit && Math.hypot(x - p[4], y - p[5]) <= handleRadius) {
                    mode = 2;
                } else if (contains(x, y)) {
                    mode = 1;
                } else {
                    // Not on this sticker: let the views below have the touch.
                    return false;
                }
                // Touches outside the sticker return false above, so this view gets no further
                // events of that gesture.
                lastX = x;
                lastY = y;
                setInEdit(true);
                if (operationListener != null) {
                    operationListener.onEdit(this);
                    operationListener.onTop(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == 1) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == 2) {
                    // Scale about the centre by the change of the finger's distance from it.
                    double before = Math.hypot(lastX - p[8], lastY - p[9]);
                    // Example: centre (500, 500), finger moving from (600, 500) to (650, 500)
                    // gives distances 100 and 150, so the matrix scales by 1.5 about the centre. A
                    // zero distance is skipped, which avoids dividing by zero or collapsing the
                    // sticker.
                    double after = Math.hypot(x - p[8], y - p[9]);
                    if (before > 0 && after > 0) {
                        matrix.postScale((float) (after / before), (float) (after / before), p[8], p[9]);
                    }
                }
                lastX = x;
                lastY = y;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing the mode makes any stray moves before the next ACTION_DOWN do nothing.
                mode = 0;
                break;
        }
        return true;
    }

    private boolean contains(float x, float y) {
        // Tests the point against the bitmap's bounds as placed by matrix; the test itself is in
        // ImageUtils.
        return ImageUtils.contains(matrix, x, y, bitmap.getWidth(), bitmap.getHeight());
    }

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView sticker);

        void onTop(StickerView sticker);
    }
}
