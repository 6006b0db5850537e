/*
 * Gives a base path under external storage and turns a file Uri's path into a File.
 */
package com.renvafen.pipcamera.common.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class FileUtils {
    public static String rootPath = Environment.getExternalStorageDirectory() + "/Android/data/";

    /** The file of a file:// Uri. */
    public static File getFileFromUri(Context context, Uri uri) {
        return new File(uri.getPath());
    }
}
