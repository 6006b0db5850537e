package com.renvafen.pipcamera.common.sticker.entity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcel;

/**
 * A sticker image loaded from a file uri. Saved state keeps the uri and the matrix.
 */
public class ImageEntity extends MotionEntity {
    public Drawable drawable;
    public double initialScale = 1.0;
    private Uri image;

    public ImageEntity(Uri image, Resources res) {
        this.image = image;
        if (image != null) {
            Bitmap bitmap = BitmapFactory.decodeFile(image.getPath());
            if (bitmap != null) {
                width = bitmap.getWidth();
                height = bitmap.getHeight();
                drawable = new BitmapDrawable(res, bitmap);
                drawable.setBounds(0, 0, width, height);
            }
        }
    }

    /**
     * Moves the entity to dx, dy, then scales it by initialScale and turns it by the angle, both
     * about its centre.
     */
    public void placeAt(Context c, float dx, float dy, float angleRadians) {
        float centerX = dx + width / 2.0f;
        float centerY = dy + height / 2.0f;
        matrix.reset();
        matrix.postTranslate(dx, dy);
        matrix.postScale((float) initialScale, (float) initialScale, centerX, centerY);
        matrix.postRotate((float) Math.toDegrees(angleRadians), centerX, centerY);
    }

    @Override
    public void draw(Canvas canvas, float scale) {
        if (drawable == null) {
            return;
        }
        // A text drawable may have been resized since, so the hit size follows its bounds.
        Rect bounds = drawable.getBounds();
        width = bounds.width();
        height = bounds.height();
        Matrix drawMatrix = new Matrix(matrix);
        drawMatrix.postScale(scale, scale);
        canvas.save();
        canvas.concat(drawMatrix);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(image == null ? null : image.toString());
        writeMatrix(dest);
    }

    public static final Creator<ImageEntity> CREATOR = new Creator<ImageEntity>() {
        @Override
        public ImageEntity createFromParcel(Parcel in) {
            String uri = in.readString();
            ImageEntity entity = new ImageEntity(uri == null ? null : Uri.parse(uri), null);
            entity.readMatrix(in);
            return entity;
        }

        @Override
        public ImageEntity[] newArray(int size) {
            return new ImageEntity[size];
        }
    };
}
