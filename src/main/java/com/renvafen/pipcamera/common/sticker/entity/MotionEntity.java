package com.renvafen.pipcamera.common.sticker.entity;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Parcelable;

/**
 * Something drawn on a MotionView. Its content spans 0..width x 0..height and matrix places it in
 * the view.
 */
public abstract class MotionEntity implements Parcelable {
    public Matrix matrix = new Matrix();
    public int width, height;

    /**
     * Draws the entity with its matrix post-scaled by scale (1 on screen, the output factor when
     * saving).
     */
    public abstract void draw(Canvas canvas, float scale);

    /**
     * True when the view point lies inside the content rectangle, mapped back through the inverted
     * matrix.
     */
    public boolean pointInLayerRect(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= width && point[1] <= height;
    }

    public void move(float dx, float dy) {
        matrix.postTranslate(dx, dy);
    }

    public void scale(float factor, float px, float py) {
        matrix.postScale(factor, factor, px, py);
    }

    public void rotate(float degrees, float px, float py) {
        matrix.postRotate(degrees, px, py);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
