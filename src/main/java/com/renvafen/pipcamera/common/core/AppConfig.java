package com.renvafen.pipcamera.common.core;

import android.os.Environment;

public class AppConfig {
    /** Root of the app's folders on external storage, ending with "/". */
    public static String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
}
