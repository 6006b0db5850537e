/*
 * Robolectric tests that drive the PIP frame editor the way a user would. They cover picking
 * frames, switching tabs, dragging and pinching the photo, choosing and blurring backgrounds,
 * flipping, picking and cropping images, receiving downloaded frames and backgrounds, recreating
 * the screen, and saving. Each test opens the editor through TestSupport, then reads the
 * activity's public fields and views. Background changes finish asynchronously, so newBackground
 * runs an action and waits until photoLayout holds a different background bitmap object. The
 * helpers at the end build two-colour PNGs, copy files into the editor's storage folders, fake the
 * results other screens return and count database rows.
 */
package com.renvafen.pipcamera;

import static org.junit.Assert.*;
import static com.renvafen.pipcamera.TestSupport.click;
import static com.renvafen.pipcamera.TestSupport.touch;
import static com.renvafen.pipcamera.TestSupport.values;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.renvafen.pipcamera.common.core.AppConfig;
import com.renvafen.pipcamera.common.database.DatabaseHelper;
import com.renvafen.pipcamera.common.model.BackgroundItem;
import com.renvafen.pipcamera.common.model.FrameItem;
import com.renvafen.pipcamera.common.util.ImageUtils;
import com.renvafen.pipcamera.common.util.SessionData;
import com.renvafen.pipcamera.pip.activity.EditorPipFrameActivity;
import com.renvafen.pipcamera.pip.model.FrameDownloadItem;
import com.renvafen.pipcamera.pip.view.CreateBackgroundTask;
import com.renvafen.pipcamera.pip.view.FrameImageView;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class EditorFrameTest {
    /**
     * Opaque red, blue and green. photo() paints the left and right halves of a 64 × 64 PNG in two
     * of these, so one pixel read shows which half, or which file, ended up on screen.
     */
    private static final int LEFT = 0xFFFF0000, RIGHT = 0xFF0000FF, GREEN = 0xFF00FF00;

    @Test
    public void tappingAFrameRebuildsTheLayoutInItWithTheSamePhoto() throws Exception {
        EditorPipFrameActivity activity = TestSupport.openEditor().get();
        RecyclerView list = activity.frameRecyclerView;
        // Position 1 is the second frame. Clicking it must make that frame selected and put the
        // rebuilt photoLayout as the container's first child.
        click(list.findViewHolderForAdapterPosition(1).itemView);

        FrameItem frame = activity.frameItems.get(1);
        assertSame(frame, activity.selectedFrame);
        assertSame(activity.photoLayout, activity.containerLayout.getChildAt(0));
        // The new frame's first photo slot takes the same original image path, so switching frames
        // keeps the user's photo.
        assertEquals(activity.originalImagePath, frame.photoItems.get(0).imagePath);
        assertEquals(300, activity.photoLayout.getItemImageView().getMaskImage().getWidth());
        // Each of the first three thumbnails has a drawable. Only the tapped one is flagged
        // selected and gets the 0xFFFF9800 background; the others keep 0xFFEEEEEE.
        for (int i = 0; i < 3; i++) {
            ImageView thumb = (ImageView) list.findViewHolderForAdapterPosition(i).itemView;
            assertTrue(thumb.getDrawable() != null);
            assertEquals(i == 1, activity.frameItems.get(i).selected);
            assertEquals(i == 1 ? 0xFFFF9800 : 0xFFEEEEEE, ((ColorDrawable) thumb.getBackground()).getColor());
        }
    }

    @Test
    public void eachTabShowsItsPanelAndHidesTheOthers() throws Exception {
        EditorPipFrameActivity activity = TestSupport.openEditor().get();
        // buttons[i] and panels[i] are paired by index: 0 frames, 1 effect, 2 sticker, 3
        // background.
        int[] buttons = {R.id.btn_frames, R.id.btn_effect, R.id.btn_sticker, R.id.btn_bg};
        int[] panels = {R.id.frameLayout, R.id.filterLayout, R.id.stickerLayout, R.id.bgLayout};
        // From frames, every tab is reached from every other one.
        for (int tab : new int[]{1, 0, 2, 0, 3, 1, 2, 1, 3, 2, 3, 0}) {
            // Starting from tab 0, the twelve clicks give each of the 4 × 3 = 12 ordered pairs of
            // distinct tabs exactly once: 0→1, 1→0, 0→2, 2→0, 0→3, 3→1, 1→2, 2→1, 1→3, 3→2, 2→3,
            // 3→0.
            click(activity.findViewById(buttons[tab]));
            // After every click, only the matching panel is VISIBLE and the rest are GONE. The
            // active tab's button is the only one left non-clickable.
            for (int i = 0; i < 4; i++) {
                assertEquals(i == tab ? View.VISIBLE : View.GONE, activity.findViewById(panels[i]).getVisibility());
                assertEquals(i != tab, activity.findViewById(buttons[i]).isClickable());
            }
        }
    }

    @Test
    public void dragAndPinchMoveAndZoomThePhotoInStepUndoResetsIt() throws Exception {
        EditorPipFrameActivity activity = TestSupport.openEditor().get();
        FrameImageView photo = activity.photoLayout.getItemImageView();
        // Snapshots of the fitted screen matrix and the output matrix before any touch. The undo
        // at the end must restore both exactly. In Matrix.getValues order, entries 2 and 5 are the
        // x and y translation and entry 0 is the x scale.
        float[] fitted = values(photo.imageMatrix), fittedOutput = values(photo.scaleMatrix);

        // A one-finger drag from (50,50) to (70,80) must shift the translation by exactly the
        // finger's 20 and 30 px.
        touch(photo, MotionEvent.ACTION_DOWN, 50, 50);
        touch(photo, MotionEvent.ACTION_MOVE, 70, 80);
        touch(photo, MotionEvent.ACTION_UP, 70, 80);
        assertEquals(fitted[2] + 20, values(photo.imageMatrix)[2], 0.01f);
        assertEquals(fitted[5] + 30, values(photo.imageMatrix)[5], 0.01f);

        // Packs pointer index 1 into the action, so POINTER_DOWN and POINTER_UP refer to the
        // second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // The fingers start at (40,40) and (60,60), 20√2 apart, and end at (30,30) and (70,70),
        // 40√2 apart. The distance doubles, so the x scale must become twice the fitted one.
        touch(photo, MotionEvent.ACTION_DOWN, 40, 40);
        touch(photo, MotionEvent.ACTION_POINTER_DOWN | second, 40, 40, 60, 60);
        touch(photo, MotionEvent.ACTION_MOVE, 30, 30, 70, 70);
        touch(photo, MotionEvent.ACTION_POINTER_UP | second, 30, 30, 70, 70);
        touch(photo, MotionEvent.ACTION_UP, 30, 30);
        assertEquals(2 * fitted[0], values(photo.imageMatrix)[0], 0.01f);
        // In step: the output matrix is the screen matrix scaled by the output scale.
        Matrix expected = new Matrix(photo.imageMatrix);
        expected.postScale(activity.photoLayout.outputScale, activity.photoLayout.outputScale);
        assertArrayEquals(values(expected), values(photo.scaleMatrix), 0.01f);

        // A tap comes between the gestures and the undo. After undoLastEdit, both matrices must
        // match the snapshots taken before the drag.
        tap(photo);
        activity.undoLastEdit();
        assertArrayEquals(fitted, values(photo.imageMatrix), 0.001f);
        assertArrayEquals(fittedOutput, values(photo.scaleMatrix), 0.001f);
    }

    @Test
    public void tappedBackgroundIsAppliedAndTheBlurBarRebuildsOnRelease() throws Exception {
        // The photo is red on the left and blue on the right, so any blur shows at the seam
        // between x = 31 and x = 32.
        EditorPipFrameActivity activity = TestSupport.openEditor(photo("two.png", LEFT, RIGHT).getPath()).get();
        click(activity.findViewById(R.id.btn_bg));
        RecyclerView list = (RecyclerView) activity.backgroundFragment.getView();
        assertEquals(3, list.getAdapter().getItemCount()); // bg0, bg1, bg2 of assets/pipbg

        // Picking bg2 must set currentImagePath to its asset URI. newBackground waits for the
        // rebuilt background bitmap and returns it.
        newBackground(activity, () -> click(list.findViewHolderForAdapterPosition(2).itemView));
        assertEquals("assets://pipbg/bg2.png", activity.currentImagePath);

        // bg0 stands for the photo, blurred with radius 10 at first.
        Bitmap blurred = newBackground(activity, () -> click(list.findViewHolderForAdapterPosition(0).itemView));
        assertEquals(activity.originalImagePath, activity.currentImagePath);
        // At x = 0 the seam is 32 px away, so at radius 10 only red is mixed and the pixel stays
        // red. At x = 31 blue bleeds in.
        assertEquals(LEFT, blurred.getPixel(0, 32));
        assertNotEquals(LEFT, blurred.getPixel(31, 32));

        // Setting the blur bar to 0 and releasing it shows the progress bar while the background
        // is rebuilt and hides it once done. With no blur the seam is sharp again: x = 31 is red
        // and x = 32 is blue.
        SeekBar seekBar = activity.findViewById(R.id.blurSeekBar);
        Bitmap sharp = newBackground(activity, () -> {
            seekBar.setProgress(0);
            shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
            assertEquals(View.VISIBLE, activity.photoLayout.progressBar.getVisibility());
        });
        assertEquals(View.GONE, activity.photoLayout.progressBar.getVisibility());
        assertEquals(LEFT, sharp.getPixel(31, 32));
        assertEquals(RIGHT, sharp.getPixel(32, 32));

        // A second editor is opened with an empty image path. Releasing its blur bar must return
        // without throwing, with no photo loaded.
        SeekBar none = Robolectric.buildActivity(EditorPipFrameActivity.class, TestSupport.editorIntent(""))
                .setup().get().findViewById(R.id.blurSeekBar);
        shadowOf(none).getOnSeekBarChangeListener().onStopTrackingTouch(none);
    }

    @Test
    public void flipMirrorsThePhotoAndItsCachedCopy() throws Exception {
        EditorPipFrameActivity activity = TestSupport.openEditor().get();
        Bitmap photo = activity.photoLayout.getItemImageView().getImage();
        // The photo view's bitmap is the very object cached in SessionData under
        // selectedImageBitmap. After the flip, both the view and the cache must hold a mirrored
        // bitmap made from it.
        assertSame(photo, SessionData.getInstance().bitmaps.get("selectedImageBitmap"));

        click(activity.findViewById(R.id.btn_flip));

        // Legacy graphics leave a matrix-transformed copy blank: source and matrix are checked.
        assertMirrorOf(photo, activity.photoLayout.getItemImageView().getImage());
        assertMirrorOf(photo, SessionData.getInstance().bitmaps.get("selectedImageBitmap"));
    }

    @Test
    public void tappingThePhotoOrTheBackgroundPicksAndCropsAnImageForIt() throws Exception {
        EditorPipFrameActivity activity = TestSupport.openEditor().get();
        FrameImageView photo = activity.photoLayout.getItemImageView();
        // Tapping the photo selects it and starts an ACTION_PICK with request code 222.
        tap(photo);
        assertSame(photo, activity.selectedItemView);
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(222, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // Result code -1 is Activity.RESULT_OK. Answering the pick with the red/blue PNG must make
        // the editor start the cropper with request code 203.
        shadowOf(activity).receiveResult(pick.intent, -1, new Intent().setData(Uri.fromFile(photo("p.png", LEFT, RIGHT))));
        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(203, crop.requestCode);
        // The cropper runs as its own activity. After the click on that view, its result code and
        // intent are handed back to the editor as the answer to request 203.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        click(((ViewGroup) ((ViewGroup) cropper.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1));
        shadowOf(activity).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The cropped file is written under the cropper's cache directory and becomes
        // originalImagePath. The new photo starts red at (0,0) and is again the cached session
        // bitmap.
        String cropped = activity.originalImagePath;
        assertTrue(cropped.startsWith(cropper.getCacheDir().getPath()));
        assertEquals(LEFT, photo.getImage().getPixel(0, 0));
        assertSame(photo.getImage(), SessionData.getInstance().bitmaps.get("selectedImageBitmap"));

        // Clicking the background view instead records it as pendingPhotoView and starts the same
        // 222 pick.
        click(activity.photoLayout.backgroundImageView);
        assertSame(activity.photoLayout.backgroundImageView, activity.pendingPhotoView);
        assertEquals(222, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        File green = photo("green.png", GREEN, GREEN);
        // A crop result for a green file delivered straight to onActivityResult must rebuild the
        // background from it and clear pendingPhotoView. It also sets currentImagePath to the
        // green file while originalImagePath stays the cropped photo, so photo and background are
        // tracked apart.
        Bitmap background = newBackground(activity, () -> activity.onActivityResult(203, -1, new Intent()
                .putExtra("CROP_IMAGE_EXTRA_RESULT", new CropImage.ActivityResult(Uri.fromFile(green), null))));
        assertEquals(GREEN, background.getPixel(5, 5));
        assertNull(activity.pendingPhotoView);
        assertEquals(green.getPath(), activity.currentImagePath);
        assertEquals(cropped, activity.originalImagePath);
    }

    @Test
    public void result111StoresSelectsAndAppliesTheBackground() throws Exception {
        EditorPipFrameActivity activity = TestSupport.openEditor().get();
        // The result only names a file, so it must already exist in the .bgImage folder under that
        // name.
        File file = copy(photo("g.png", GREEN, GREEN), new File(folder(".bgImage"), "own.png"));

        // Result 111 with a BackgroundItem (id 9, own.png) must apply that file, insert it at
        // adapter position 1 as the selected item, clear position 0's selection, and write one
        // bg_table row for it.
        Bitmap background = newBackground(activity, () -> activity.onActivityResult(111, -1, background(9, "own.png")));

        assertEquals(GREEN, background.getPixel(5, 5));
        assertEquals(file.getPath(), activity.currentImagePath);
        BackgroundItem stored = activity.backgroundFragment.adapter.items.get(1);
        assertEquals("own.png", stored.fileName);
        assertSame(stored, activity.backgroundFragment.selectedItem);
        assertFalse(activity.backgroundFragment.adapter.items.get(0).selected);
        assertEquals(1, rows("bg_table", "bg_id=? AND file_name=?", "9", "own.png"));

        // The same id again updates its row.
        copy(file, new File(folder(".bgImage"), "two.png"));
        activity.onActivityResult(111, -1, background(9, "two.png"));
        // A null where counts every row, so the table still has a single row, now named two.png.
        assertEquals(1, rows("bg_table", null));
        assertEquals(1, rows("bg_table", "file_name=?", "two.png"));
    }

    @Test
    public void result112StoresAndSelectsTheDownloadedFrameFirst() throws Exception {
        EditorPipFrameActivity activity = TestSupport.openEditor().get();
        // Result 112 carries a FrameDownloadItem whose three files were copied into .pipImage. The
        // frame must go to index 0, be selected, grow the list from 3 to 4, and hand its photo
        // items to photoLayout.
        activity.onActivityResult(112, -1, download("dl"));

        FrameItem first = activity.frameItems.get(0);
        assertEquals("dl_thumb.png", first.name);
        assertSame(first, activity.selectedFrame);
        assertTrue(first.selected);
        assertFalse(activity.frameItems.get(1).selected);
        assertEquals(4, activity.frameRecyclerView.getAdapter().getItemCount());
        assertSame(first.photoItems, activity.photoLayout.photoItems);
        // One frame_table row stores the frame's thumbnail, foreground and mask names.
        assertEquals(1, rows("frame_table", "frame_name=? AND fg_name=? AND shape_name=?", "dl_thumb.png", "dl_fg.png", "dl_mask.png"));

        // With its mask file deleted, a download must raise the failure toast and add no frame,
        // leaving 4.
        Intent broken = download("broken");
        new File(folder(".pipImage"), "broken_mask.png").delete();
        activity.onActivityResult(112, -1, broken);
        assertEquals("Failed to download image.", ShadowToast.getTextOfLatestToast());
        assertEquals(4, activity.frameItems.size());

        // Every download has id 0, so the next one updates the row.
        activity.onActivityResult(112, -1, download("b"));
        // Still one frame_table row, now holding b_thumb.png.
        assertEquals(1, rows("frame_table", null));
        assertEquals(1, rows("frame_table", "frame_name=?", "b_thumb.png"));
    }

    @Test
    public void recreationKeepsTheFramePhotoAndStickersAndThePanelsWork() throws Exception {
        ActivityController<EditorPipFrameActivity> controller = TestSupport.openEditor();
        EditorPipFrameActivity activity = controller.get();
        // A stored frame comes first, so the saved index must leave out the shift loadFrames adds.
        activity.onActivityResult(112, -1, download("dl"));
        // After the insert, position 3 is the third built-in frame, which is expected to come back
        // as frame_3 after recreation.
        click(activity.frameRecyclerView.findViewHolderForAdapterPosition(3).itemView);
        tap(activity.photoLayout.getItemImageView());
        // 113 hands a file to the tapped photo.
        String photo = photo("other.png", LEFT, RIGHT).getPath();
        activity.onActivityResult(113, -1, new Intent().putExtra("filePath", photo));
        // Position 0 of the sticker panel adds one sticker entity before the recreate.
        click(stickerPanel(activity).findViewHolderForAdapterPosition(0).itemView);

        // recreate() destroys and rebuilds the activity. The new one fills photoLayout and its
        // background later, so the test waits for both.
        controller.recreate();
        EditorPipFrameActivity again = controller.get();
        TestSupport.waitFor(() -> again.photoLayout != null && again.photoLayout.backgroundImage != null);

        assertEquals("assets://pip/frame_3/", again.selectedFrame.folderPath);
        assertSame(again.selectedFrame.photoItems, again.photoLayout.photoItems);
        assertEquals(photo, again.originalImagePath);
        assertEquals(LEFT, again.photoLayout.getItemImageView().getImage().getPixel(0, 0));
        // Exactly one sticker returns, with a matrix equal to the one it had before.
        assertEquals(1, again.stickerView.entities.size());
        assertEquals(activity.stickerView.entities.get(0).matrix, again.stickerView.entities.get(0).matrix);
        // The restored sticker panel adds to the new screen.
        click(stickerPanel(again).findViewHolderForAdapterPosition(1).itemView);
        assertEquals(2, again.stickerView.entities.size());
    }

    @Test
    public void saveByMenuOrBackDialogYesNoStaysExitFinishes() throws Exception {
        EditorPipFrameActivity activity = TestSupport.openEditor().get();
        // Saves through the options menu. savedFile waits for the "Saved:" toast and returns the
        // file it names. The image is the layout's view size times outputScale, truncated to int.
        shadowOf(activity).clickMenuItem(R.id.action_save);
        File saved = savedFile();
        Bitmap image = BitmapFactory.decodeFile(saved.getPath());
        float scale = activity.photoLayout.outputScale;
        assertEquals((int) (activity.photoLayout.viewWidth * scale), image.getWidth());
        assertEquals((int) (activity.photoLayout.viewHeight * scale), image.getHeight());

        // The toast is cleared, so a null latest toast afterwards shows the negative button saved
        // nothing.
        ShadowToast.reset();
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        click(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertFalse(dialog.isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());

        // The toolbar's up arrow opens the same dialog.
        ViewGroup toolbar = activity.findViewById(R.id.toolbar);
        // Clicks every ImageButton child of the toolbar, which includes its navigation button.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) click(toolbar.getChildAt(i));
        }
        // The assignment inside assertNotSame checks that a new dialog appeared and then keeps it.
        // Its positive button saves again to a different file and leaves the activity open.
        assertNotSame(dialog, dialog = ShadowAlertDialog.getLatestAlertDialog());
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertNotEquals(saved, savedFile());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // The neutral button finishes the activity.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void applyFrameFitsATallerForegroundToTheHeight() throws Exception {
        // The 600 × 800 foreground is relatively taller than the container, so height decides. The
        // width is 600 divided by 800/height, truncated; for a height of 1000 that gives (int)
        // (600 / 0.8) = 750.
        EditorPipFrameActivity activity = TestSupport.openEditor().get();
        int width = activity.containerLayout.getWidth(), height = activity.containerLayout.getHeight();
        assertTrue(600f / width < 800f / height);
        assertEquals((int) (600 / (800f / height)), activity.photoLayoutParams.width);
        assertEquals(height, activity.photoLayoutParams.height);
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void applyFrameFitsAWiderForegroundToTheWidth() throws Exception {
        // The h1000dp qualifier makes the container tall enough that width decides. The height is
        // 800 divided by 600/width; for a width of 480 that gives (int) (800 / 1.25) = 640.
        EditorPipFrameActivity activity = TestSupport.openEditor().get();
        int width = activity.containerLayout.getWidth(), height = activity.containerLayout.getHeight();
        assertTrue(600f / width > 800f / height);
        assertEquals(width, activity.photoLayoutParams.width);
        assertEquals((int) (800 / (600f / width)), activity.photoLayoutParams.height);
    }

    /**
     * For a 100 × 50 view and a 20 × 20 image, scale = max(100/20, 50/20) = 5, giving 100 × 100,
     * shifted y by −(100 − 50)/2 = −25. For a 50 × 100 view and a 100 × 100 image, scale =
     * max(0.5, 1) = 1, shifted x by −(100 − 50)/2 = −25.
     */
    @Test
    public void createScaleMatrixCoversAndCentres() {
        // A wide view: the width decides and the overflow is split above and below.
        assertArrayEquals(new float[]{5, 0, 0, 0, 5, -25, 0, 0, 1},
                values(ImageUtils.createScaleMatrix(100, 50, 20, 20)), 0.001f);
        // A tall view: the height decides and the overflow is split left and right.
        assertArrayEquals(new float[]{1, 0, -25, 0, 1, 0, 0, 0, 1},
                values(ImageUtils.createScaleMatrix(50, 100, 100, 100)), 0.001f);
    }

    @Test
    public void blurCopiesAtRadiusZeroAndAveragesAbove() {
        // A 3 × 3 black bitmap with one blue centre pixel, so the spread of blue is easy to
        // measure.
        Bitmap src = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
        src.eraseColor(0xFF000000);
        src.setPixel(1, 1, 0xFF0000FF);
        // Radius 0 must return a new bitmap with equal pixels. Radius 1 must blur every pixel to
        // the same averaged value.
        Bitmap copy = CreateBackgroundTask.blur(src, 0);
        Bitmap blurred = CreateBackgroundTask.blur(src, 1);

        assertNotSame(src, copy);
        for (int i = 0; i < 9; i++) {
            assertEquals(src.getPixel(i % 3, i / 3), copy.getPixel(i % 3, i / 3));
            // Edges repeated: the middle row averages to 255 / 3 = 85, then every column to 85 / 3 = 28.
            assertEquals(0xFF00001C, blurred.getPixel(i % 3, i / 3));
        }
    }

    private static RecyclerView stickerPanel(Activity activity) {
        // The sticker panel is a fragment in stickerLayout whose root view is the RecyclerView of
        // stickers.
        return (RecyclerView) activity.getFragmentManager().findFragmentById(R.id.stickerLayout).getView();
    }

    private static void tap(View view) {
        // A down and an up at the same point with no move, which the views read as a tap.
        touch(view, MotionEvent.ACTION_DOWN, 50, 50);
        touch(view, MotionEvent.ACTION_UP, 50, 50);
    }

    private static void assertMirrorOf(Bitmap source, Bitmap copy) {
        // Robolectric's shadow records the bitmap and matrix a bitmap was created from. A mirror
        // must come from source with a matrix that negates x and keeps everything else.
        assertSame(source, shadowOf(copy).getCreatedFromBitmap());
        assertArrayEquals(new float[]{-1, 0, 0, 0, 1, 0, 0, 0, 1}, values(shadowOf(copy).getCreatedFromMatrix()), 0);
    }

    private static Bitmap newBackground(EditorPipFrameActivity activity, Runnable action) throws Exception {
        // Runs the action, then waits until backgroundImage is a different object. It then checks
        // the background view shows that same bitmap before returning it.
        Bitmap old = activity.photoLayout.backgroundImage;
        action.run();
        TestSupport.waitFor(() -> activity.photoLayout.backgroundImage != old);
        assertSame(activity.photoLayout.backgroundImage, activity.photoLayout.backgroundImageView.getImage());
        return activity.photoLayout.backgroundImage;
    }

    private static File savedFile() throws Exception {
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        String text = ShadowToast.getTextOfLatestToast();
        assertTrue(text, text.startsWith("Saved: " + AppConfig.storagePath + "PIP Camera/"));
        // The 7 characters of "Saved: " are cut off to leave the path, and the file must hold
        // data.
        File file = new File(text.substring(7));
        assertTrue(file.length() > 0);
        return file;
    }

    /** A 64x64 PNG, its left half one colour and its right half another. */
    private static File photo(String name, int left, int right) throws Exception {
        // Pixel i lies at x = i % 64 and y = i / 64, so columns 0 to 31 get left and 32 to 63 get
        // right.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 64 * 64; i++) {
            bitmap.setPixel(i % 64, i / 64, i % 64 < 32 ? left : right);
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static File copy(File from, File to) throws Exception {
        // Creates the target folder first. REPLACE_EXISTING lets a test copy onto a name already
        // in use.
        to.getParentFile().mkdirs();
        return Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING).toFile();
    }

    private static File folder(String name) {
        // The .bgImage and .pipImage subfolders here are where the 111 and 112 results are
        // expected to find their files.
        return new File(AppConfig.storagePath + "PIP Camera/pip frame/" + name);
    }

    /** frame_3's files as a downloaded frame. */
    private static Intent download(String prefix) throws Exception {
        // All three file names share the prefix, so each call makes a distinct frame. Its files
        // are copied from frame_3's assets by way of a temporary a.png.
        FrameDownloadItem item = new FrameDownloadItem();
        item.name = prefix + "_thumb.png";
        item.foregroundName = prefix + "_fg.png";
        item.shapeName = prefix + "_mask.png";
        for (String part : new String[]{"thumb", "fg", "mask"}) {
            copy(TestSupport.copyAsset("pip/frame_3/" + part + ".png", "a.png"), new File(folder(".pipImage"), prefix + "_" + part + ".png"));
        }
        return new Intent().putExtra("frameItem", item);
    }

    private static Intent background(int id, String fileName) {
        // The extra a 111 result carries: a BackgroundItem under the key imageItem.
        BackgroundItem item = new BackgroundItem();
        item.id = id;
        item.fileName = fileName;
        return new Intent().putExtra("imageItem", item);
    }

    private static long rows(String table, String where, String... whereArgs) {
        // The helper is opened and closed on each call. queryNumEntries counts rows matching
        // where, and all rows when where is null.
        try (DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication())) {
            return DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), table, where, whereArgs);
        }
    }
}
