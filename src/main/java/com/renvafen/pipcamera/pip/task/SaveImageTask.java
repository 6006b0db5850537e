package com.renvafen.pipcamera.pip.task;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.renvafen.pipcamera.R;
import com.renvafen.pipcamera.common.core.AppConfig;
import com.renvafen.pipcamera.pip.activity.EditorPipFrameActivity;
import com.renvafen.pipcamera.pip.sticker.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves the edited picture as a JPEG under AppConfig.storagePath + app name. Rendering happens on
 * the UI thread, the file is written in the background, and the path is shown in a toast.
 */
public class SaveImageTask extends AsyncTask<Void, Void, String> {
    private EditorPipFrameActivity activity;
    private Bitmap bitmap;
    private File folder;

    public SaveImageTask(EditorPipFrameActivity a) {
        activity = a;
    }

    @Override
    protected void onPreExecute() {
        folder = new File(AppConfig.storagePath + activity.getString(R.string.app_name));
        if (activity.photoLayout == null) {
            return;
        }
        bitmap = activity.renderOutputBitmap();
        // Bitmap stickers still on screen (deleted ones have no parent) are drawn on top.
        if (EditorPipFrameActivity.stickerViews != null) {
            Canvas canvas = new Canvas(bitmap);
            for (View view : EditorPipFrameActivity.stickerViews) {
                if (view instanceof StickerView && view.getParent() != null) {
                    ((StickerView) view).drawSticker(canvas, activity.outputScaleFactor);
                }
            }
        }
    }

    @Override
    protected String doInBackground(Void... voids) {
        if (bitmap == null) {
            return null;
        }
        folder.mkdirs();
        File file = new File(folder, "pip_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String path) {
        Toast.makeText(activity, path != null ? "Saved: " + path : "Failed to save image", Toast.LENGTH_SHORT).show();
    }
}
