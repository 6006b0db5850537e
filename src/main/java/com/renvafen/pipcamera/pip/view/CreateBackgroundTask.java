package com.renvafen.pipcamera.pip.view;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.renvafen.pipcamera.common.util.ImageUtils;

/**
 * Builds the layout's background from an image ("assets://", "drawable://" or a file path)
 * blurred with radius, showing the layout's progress bar meanwhile.
 */
public class CreateBackgroundTask extends AsyncTask<Void, Void, Bitmap> {
    // Longer side a bitmap is scaled down to before it is blurred.
    private static final int MAX_BLUR_SIZE = 512;
    private final PhotoLayout layout;
    private final String path;
    private final int radius;

    public CreateBackgroundTask(PhotoLayout layout, String path, int radius) {
        this.layout = layout;
        this.path = path;
        this.radius = radius;
    }

    @Override
    protected void onPreExecute() {
        if (layout.progressBar != null) {
            layout.progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        Bitmap bitmap = ImageUtils.decode(layout.getContext(), path);
        return bitmap == null ? null : blur(bitmap, radius);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        if (layout.progressBar != null) {
            layout.progressBar.setVisibility(View.GONE);
        }
        if (result != null) {
            layout.backgroundImage = result;
            if (layout.backgroundImageView != null) {
                layout.backgroundImageView.loadImage(result, layout.viewWidth, layout.viewHeight, layout.outputScale);
            }
        }
    }

    /**
     * Box blur: a radius of 0 or less returns an unchanged copy. Otherwise the image is first
     * scaled down so its longer side is at most 512 px, then every pixel becomes the mean of the
     * (2 * radius + 1) square around it, edges repeated.
     */
    public static Bitmap blur(Bitmap src, int radius) {
        if (radius <= 0) {
            return src.copy(Bitmap.Config.ARGB_8888, true);
        }
        int width = src.getWidth(), height = src.getHeight();
        int longer = Math.max(width, height);
        if (longer > MAX_BLUR_SIZE) {
            width = Math.max(1, width * MAX_BLUR_SIZE / longer);
            height = Math.max(1, height * MAX_BLUR_SIZE / longer);
            src = Bitmap.createScaledBitmap(src, width, height, true);
        }
        int[] pixels = new int[width * height];
        int[] transposed = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        // Rows first, written transposed, so the second pass blurs the columns.
        blurRows(pixels, transposed, width, height, radius);
        blurRows(transposed, pixels, height, width, radius);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /** Blurs each row of in (width x height) and writes it as a column of out (height x width). */
    private static void blurRows(int[] in, int[] out, int width, int height, int radius) {
        int div = 2 * radius + 1;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int c = in[row + Math.min(Math.max(i, 0), width - 1)];
                a += c >>> 24;
                r += (c >> 16) & 0xff;
                g += (c >> 8) & 0xff;
                b += c & 0xff;
            }
            for (int x = 0; x < width; x++) {
                out[x * height + y] = (a / div) << 24 | (r / div) << 16 | (g / div) << 8 | b / div;
                // Slide the window one pixel right.
                int add = in[row + Math.min(x + radius + 1, width - 1)];
                int sub = in[row + Math.max(x - radius, 0)];
                a += (add >>> 24) - (sub >>> 24);
                r += ((add >> 16) & 0xff) - ((sub >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((sub >> 8) & 0xff);
                b += (add & 0xff) - (sub & 0xff);
            }
        }
    }
}
