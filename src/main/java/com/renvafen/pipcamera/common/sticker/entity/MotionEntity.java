package com.renvafen.pipcamera.common.sticker.entity;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Parcel;
import android.os.Parcelable;

import com.renvafen.pipcamera.common.util.ImageUtils;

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
     * True when the view point lies inside the content rectangle placed by the matrix.
     */
    public boolean pointInLayerRect(float x, float y) {
        return ImageUtils.contains(matrix, x, y, width, height);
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

    /** The matrix in a parcel: its nine values. */
    protected void writeMatrix(Parcel dest) {
        float[] values = new float[9];
        matrix.getValues(values);
        dest.writeFloatArray(values);
    }

    protected void readMatrix(Parcel in) {
        matrix.setValues(in.createFloatArray());
    }
}
