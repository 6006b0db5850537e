package com.renvafen.pipcamera;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.renvafen.pipcamera.pip.activity.EditorPipFrameActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/** Shared steps of the screen tests: a photo file, the editor opened on it, waiting for tasks. */
public final class TestSupport {

    /** Copies an asset (a real PNG) to a file, as a photo picked from the gallery would be. */
    public static File copyAsset(String asset, String fileName) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), fileName);
        InputStream in = RuntimeEnvironment.getApplication().getAssets().open(asset);
        FileOutputStream out = new FileOutputStream(file);
        byte[] buffer = new byte[4096];
        for (int read; (read = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, read);
        }
        out.close();
        in.close();
        return file;
    }

    public static Intent editorIntent(String photoPath) {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photoPath);
        return new Intent(RuntimeEnvironment.getApplication(), EditorPipFrameActivity.class)
                .putStringArrayListExtra("imagePaths", paths).putExtra("selectedTemplateIndex", 0);
    }

    /** Opens the editor on a photo and waits until the frame and its blurred background are built. */
    public static ActivityController<EditorPipFrameActivity> openEditor() throws Exception {
        return openEditor(copyAsset("pipbg/bg1.png", "photo.png").getAbsolutePath());
    }

    public static ActivityController<EditorPipFrameActivity> openEditor(String photoPath) throws Exception {
        ActivityController<EditorPipFrameActivity> controller = Robolectric.buildActivity(
                EditorPipFrameActivity.class, editorIntent(photoPath)).setup();
        final EditorPipFrameActivity activity = controller.get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.photoLayout != null && activity.photoLayout.backgroundImage != null;
            }
        });
        return controller;
    }

    /** Idles the main looper until the condition holds (background tasks run on a pool). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 2000; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("condition not reached");
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(View view) {
        view.performClick();
        idle();
    }

    private static long time;

    /** Dispatches one touch event, 60 ms after the last one; xy holds x, y per finger. */
    public static boolean touch(View view, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        time = Math.max(time, SystemClock.uptimeMillis()) + 60;
        boolean taken = view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        idle();
        return taken;
    }

    public static float[] values(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }
}
