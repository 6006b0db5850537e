// Stand-in for Android-Image-Cropper's CropImageActivity: crops the source image to a cache PNG (RESULT_OK), or returns 204 with the error.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final CropImageView cropView = new CropImageView(this);
        Button cropButton = new Button(this);
        cropButton.setText("Crop");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(cropView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(cropButton);
        setContentView(root);

        Uri source = getIntent().getParcelableExtra("CROP_IMAGE_EXTRA_SOURCE");
        try {
            InputStream in = getContentResolver().openInputStream(source);
            // Decodes at full size with no down-sampling or EXIF rotation, which the library
            // applies.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            if (bitmap == null)
                throw new IOException("Cannot decode " + source);
            cropView.setImageBitmap(bitmap);
        } catch (Exception e) {
            finishWith(204, new CropImage.ActivityResult(null, e));
            return;
        }

        cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".png");
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    // Writes lossless PNG; the library's default output is JPEG at quality 90.
                    cropView.getCroppedImage().compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                    finishWith(RESULT_OK, new CropImage.ActivityResult(Uri.fromFile(file), null));
                } catch (IOException e) {
                    finishWith(204, new CropImage.ActivityResult(null, e));
                }
            }
        });
    }

    private void finishWith(int resultCode, CropImage.ActivityResult result) {
        setResult(resultCode, new Intent().putExtra("CROP_IMAGE_EXTRA_RESULT", result));
        finish();
    }
}
