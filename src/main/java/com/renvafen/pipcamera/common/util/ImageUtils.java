package com.renvafen.pipcamera.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.InputStream;

public class ImageUtils {

    /**
     * Centre-crop: scales the image to cover the view and centres it.
     */
    public static Matrix createScaleMatrix(float viewWidth, float viewHeight, float imageWidth, float imageHeight) {
        float scale = Math.max(viewWidth / imageWidth, viewHeight / imageHeight);
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate((viewWidth - imageWidth * scale) / 2.0f, (viewHeight - imageHeight * scale) / 2.0f);
        return matrix;
    }

    /**
     * Decodes "assets://<path>", "drawable://<resource id>" or a file path; null when that fails.
     */
    public static Bitmap decode(Context context, String path) {
        if (path == null) {
            return null;
        }
        try {
            if (path.startsWith("assets://")) {
                InputStream in = context.getAssets().open(path.substring(9));
                try {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            }
            if (path.startsWith("drawable://")) {
                return BitmapFactory.decodeResource(context.getResources(), Integer.parseInt(path.substring(11)));
            }
            return BitmapFactory.decodeFile(path);
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * True when the view point lies inside the 0..width x 0..height content placed by matrix,
     * mapped back through the inverted matrix.
     */
    public static boolean contains(Matrix matrix, float x, float y, float width, float height) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= width && point[1] <= height;
    }

    /**
     * Fits the bitmap (centre-crop) to width x height in viewMatrix and to that size times
     * outputScale in outputMatrix.
     */
    public static void fitMatrices(Bitmap bitmap, float width, float height, float outputScale, Matrix viewMatrix,
            Matrix outputMatrix) {
        viewMatrix.set(createScaleMatrix(width, height, bitmap.getWidth(), bitmap.getHeight()));
        outputMatrix.set(createScaleMatrix(width * outputScale, height * outputScale, bitmap.getWidth(),
                bitmap.getHeight()));
    }
}
