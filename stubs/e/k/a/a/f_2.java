// Stand-in for Android-Image-Cropper's ActivityResult: the crop result as a Parcelable.
package e.k.a.a;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.theartofdev.edmodo.cropper.CropImageView;

public class f_2 extends CropImageView.b implements Parcelable {

    public f_2(Uri c, Exception d) {
        this.c = c;
        this.d = d;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Uri.writeToParcel(dest, c);
        dest.writeSerializable(d);
    }

    public static final Creator<f_2> CREATOR = new Creator<f_2>() {
        @Override
        public f_2 createFromParcel(Parcel in) {
            return new f_2(Uri.CREATOR.createFromParcel(in), (Exception) in.readSerializable());
        }

        @Override
        public f_2[] newArray(int size) {
            return new f_2[size];
        }
    };
}
