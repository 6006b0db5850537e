// Stand-in for Android-Image-Cropper's CropImage.activity(uri) request: starts the crop screen for request 203.
package e.h.b.b.d.p;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.theartofdev.edmodo.cropper.CropImageActivity;

public class h_2 {
    private final Uri source;

    private h_2(Uri source) {
        this.source = source;
    }

    public static h_2 e(Uri source) {
        return new h_2(source);
    }

    public void a(Activity activity) {
        activity.startActivityForResult(new Intent(activity, CropImageActivity.class)
                .putExtra("CROP_IMAGE_EXTRA_SOURCE", source), 203);
    }
}
