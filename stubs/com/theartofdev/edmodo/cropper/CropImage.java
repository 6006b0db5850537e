// Stand-in for Android-Image-Cropper's CropImage: activity(uri) starts the crop screen for request 203; ActivityResult is the crop result as a Parcelable.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class CropImage {

    public static ActivityBuilder activity(Uri source) {
        return new ActivityBuilder(source);
    }

    public static class ActivityBuilder {
        private final Uri source;

        private ActivityBuilder(Uri source) {
            this.source = source;
        }

        public void start(Activity activity) {
            activity.startActivityForResult(new Intent(activity, CropImageActivity.class)
                    .putExtra("CROP_IMAGE_EXTRA_SOURCE", source), 203);
        }
    }

    public static class ActivityResult extends CropImageView.CropResult implements Parcelable {

        /**
         * Keeps only the uri and error; the library's result also carries the original uri, crop
         * points and rectangle, rotation and sample size.
         */
        public ActivityResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            Uri.writeToParcel(dest, uri);
            dest.writeSerializable(error);
        }

        public static final Creator<ActivityResult> CREATOR = new Creator<ActivityResult>() {
            @Override
            public ActivityResult createFromParcel(Parcel in) {
                return new ActivityResult(Uri.CREATOR.createFromParcel(in), (Exception) in.readSerializable());
            }

            @Override
            public ActivityResult[] newArray(int size) {
                return new ActivityResult[size];
            }
        };
    }
}
