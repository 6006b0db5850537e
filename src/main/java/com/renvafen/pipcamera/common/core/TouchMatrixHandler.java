package com.renvafen.pipcamera.common.core;

import android.graphics.Matrix;
import android.view.MotionEvent;

/**
 * Moves and pinch-zooms a photo by touch. imageMatrix places it on screen, scaleMatrix in the
 * output, which is scale times larger; both are changed together so they stay in step.
 */
public class TouchMatrixHandler {
    public float scale = 1;
    public boolean enabled;
    /** Pointer positions of the previous event: x0, y0 (and x1, y1 when pinching); null to restart. */
    public float[] lastEvent;
    private Matrix imageMatrix, scaleMatrix;

    public void setMatrices(Matrix imageMatrix, Matrix scaleMatrix) {
        this.imageMatrix = imageMatrix;
        this.scaleMatrix = scaleMatrix;
    }

    public boolean onTouch(MotionEvent event) {
        if (!enabled || imageMatrix == null || scaleMatrix == null) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                || action == MotionEvent.ACTION_POINTER_UP) {
            // The next event starts a new gesture from its own positions.
            lastEvent = null;
            return true;
        }
        float[] points = event.getPointerCount() > 1
                ? new float[]{event.getX(0), event.getY(0), event.getX(1), event.getY(1)}
                : new float[]{event.getX(), event.getY()};
        float[] last = lastEvent;
        if (action == MotionEvent.ACTION_MOVE && last != null && last.length == points.length) {
            if (points.length == 2) {
                translate(points[0] - last[0], points[1] - last[1]);
            } else {
                // Pinch: follow the midpoint, then zoom about it by the change of finger distance.
                float midX = (points[0] + points[2]) / 2, midY = (points[1] + points[3]) / 2;
                translate(midX - (last[0] + last[2]) / 2, midY - (last[1] + last[3]) / 2);
                float oldDistance = distance(last);
                if (oldDistance > 10) {
                    float factor = distance(points) / oldDistance;
                    imageMatrix.postScale(factor, factor, midX, midY);
                    scaleMatrix.postScale(factor, factor, midX * scale, midY * scale);
                }
            }
        }
        lastEvent = points;
        return true;
    }

    private void translate(float dx, float dy) {
        imageMatrix.postTranslate(dx, dy);
        scaleMatrix.postTranslate(dx * scale, dy * scale);
    }

    private static float distance(float[] p) {
        return (float) Math.hypot(p[2] - p[0], p[3] - p[1]);
    }
}
