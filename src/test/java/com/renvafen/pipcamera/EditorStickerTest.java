/*
 * Robolectric tests for the editor's effects, stickers, texts and text stickers, driven through
 * taps, touch events and faked screen results. Two sticker systems are covered. One is the
 * MotionView stickerView, holding ImageEntity and TextEntity objects. The other is StickerView
 * children placed on top of containerLayout and listed in the static
 * EditorPipFrameActivity.stickerViews. Text stickers receive their bitmap through the static
 * SharedState.stickerBitmap, which the @After method clears after every test. Other tests call
 * entity geometry, the filter maths and the save task directly with worked values.
 */
package com.renvafen.pipcamera;

import static org.junit.Assert.*;
import static com.renvafen.pipcamera.TestSupport.idle;
import static com.renvafen.pipcamera.TestSupport.touch;
import static org.robolectric.Shadows.shadowOf;
import static com.renvafen.pipcamera.common.util.SharedState.stickerBitmap;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvafen.pipcamera.common.activity.AddTextItemActivity;
import com.renvafen.pipcamera.common.fragment.FilterFragment;
import com.renvafen.pipcamera.common.sticker.entity.ImageEntity;
import com.renvafen.pipcamera.common.sticker.entity.MotionEntity;
import com.renvafen.pipcamera.common.sticker.entity.TextDrawable;
import com.renvafen.pipcamera.common.sticker.entity.TextEntity;
import com.renvafen.pipcamera.common.sticker.widget.MotionView;
import com.renvafen.pipcamera.common.util.FileUtils;
import com.renvafen.pipcamera.common.util.SessionData;
import com.renvafen.pipcamera.pip.StickerTextAct.PIPClassy_Text_Sticker;
import com.renvafen.pipcamera.pip.activity.EditorPipFrameActivity;
import com.renvafen.pipcamera.pip.sticker.StickerView;
import com.renvafen.pipcamera.pip.task.SaveImageTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

/** Effects, stickers and texts in the PIP editor, as a user adds and handles them. */
@RunWith(RobolectricTestRunner.class)
public class EditorStickerTest {
    private static final int DOWN = MotionEvent.ACTION_DOWN, MOVE = MotionEvent.ACTION_MOVE, UP = MotionEvent.ACTION_UP;

    @After
    public void dropTextStickerBitmap() {
        stickerBitmap = null;
    }

    @Test
    public void effectTapFiltersTheSessionPhotoIntoTheFrameWithoutStacking() throws Exception {
        EditorPipFrameActivity a = editor();
        // The session photo is the unfiltered source every effect starts from. Its pixel at (5,5)
        // is the reference.
        Bitmap source = SessionData.getInstance().bitmaps.get("selectedImageBitmap");
        int c = source.getPixel(5, 5), r = Color.red(c), g = Color.green(c), b = Color.blue(c);
        a.findViewById(R.id.btn_effect).performClick();
        idle();
        // Position 3 is Invert, which sets each colour channel to 255 minus itself and keeps
        // alpha.
        TextView invert = (TextView) item(a, R.id.filterLayout, 3);
        assertEquals("Invert", invert.getText().toString());
        invert.performClick();
        idle();
        assertEquals(Color.argb(Color.alpha(c), 255 - r, 255 - g, 255 - b), photo(a).getPixel(5, 5));
        // Gray after Invert starts again from the session photo, which stays as it was.
        item(a, R.id.filterLayout, 1).performClick();
        idle();
        // Gray is the rounded luma 0.299 R + 0.587 G + 0.114 B. For (200, 100, 50) that is 59.8 +
        // 58.7 + 5.7 = 124.2, which rounds to 124.
        int y = Math.round(.299f * r + .587f * g + .114f * b);
        assertEquals(Color.argb(Color.alpha(c), y, y, y), photo(a).getPixel(5, 5));
        assertEquals(c, source.getPixel(5, 5));
    }

    @Test
    public void stickerTapAddsTheCopiedAssetCentredTurnedAtHalfSizeToDragPinchAndTurn() throws Exception {
        EditorPipFrameActivity a = editor();
        String[] names = a.getAssets().list("sticker");
        // The copy for names[1] is deleted first, so the tap must write it fresh from the asset.
        File copy = stickerCopy(a, names[1]);
        copy.delete();
        a.findViewById(R.id.btn_sticker).performClick();
        idle();
        // The panel has exactly one item per asset, so position names.length has no view.
        assertNull(item(a, R.id.stickerLayout, names.length));
        item(a, R.id.stickerLayout, 1).performClick();
        idle();
        assertArrayEquals(a.getAssets().open("sticker/" + names[1]).readAllBytes(), Files.readAllBytes(copy.toPath()));
        MotionView view = a.stickerView;
        assertEquals(1, view.entities.size());
        ImageEntity e = (ImageEntity) view.entities.get(0);
        assertSame(e, view.selectedEntity);
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        // The new entity is centred in the view, at half its width, and turned 9 degrees.
        assertPlaced(e, x, y, e.width * .5, 9);
        // A touch beside the entity deselects it and is not taken; one on it selects and drags it.
        assertFalse(touch(view, DOWN, 2, 2));
        assertNull(view.selectedEntity);
        touch(view, UP, 2, 2);
        assertTrue(touch(view, DOWN, x, y));
        assertSame(e, view.selectedEntity);
        touch(view, MOVE, x += 20, y += 10);
        touch(view, UP, x, y);
        assertPlaced(e, x, y, e.width * .5, 9);
        // Two fingers 20 px apart across the centre end 40 px apart, turned a quarter.
        touch(view, DOWN, x - 10, y);
        touch(view, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x - 10, y, x + 10, y);
        // The fingers start at x ± 10 on the centre line and move to y ± 20 on the vertical. The
        // distance goes from 20 to 40, doubling the half size to the full width, and the 0° to 90°
        // turn adds 90 to the 9, giving 99.
        touch(view, MOVE, x, y - 20, x, y + 20);
        assertPlaced(e, x, y, e.width, 99);
    }

    @Test
    public void textScreenResultsAddACentredTextAndEditTheDoubleTappedOneInPlace() throws Exception {
        EditorPipFrameActivity a = editor();
        // The text button starts AddTextItemActivity with request 114.
        a.findViewById(R.id.btn_text).performClick();
        AddTextItemActivity screen = openTextScreen(a, 114, AddTextItemActivity.class);
        // Done with empty content shows the pls_add_text toast and keeps the screen open.
        screen.findViewById(R.id.btn_done).performClick();
        idle();
        assertEquals(screen.getString(R.string.pls_add_text), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // The answer to 114 adds a TextEntity with that text, colour and font, centred at its own
        // width with no turn.
        answerTextScreen(a, screen, "Hello", Color.RED, "DejaVuSerif.ttf");
        MotionView view = a.stickerView;
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        TextEntity t = (TextEntity) view.entities.get(0);
        assertText(t, "Hello", Color.RED, "DejaVuSerif.ttf");
        assertPlaced(t, x, y, t.width, 0);

        // Two down/up pairs at the centre form a double tap. It opens the same screen with request
        // 115, filled with the entity's text, colour and font.
        for (int tap = 0; tap < 2; tap++) {
            touch(view, DOWN, x, y);
            touch(view, UP, x, y);
        }
        screen = openTextScreen(a, 115, AddTextItemActivity.class);
        EditText content = screen.findViewById(R.id.et_content);
        assertEquals("Hello", content.getText().toString());
        assertEquals(Color.RED, content.getCurrentTextColor());
        assertEquals("fonts/DejaVuSerif.ttf", shadowOf(content.getTypeface()).getFontDescription().getFamilyName());
        // Answering 115 edits the same entity instead of adding one. The two-line text gives the
        // drawable two lines.
        answerTextScreen(a, screen, "Hi\nthere", Color.BLUE, "DejaVuSansMono.ttf");
        assertEquals(Arrays.asList(t), view.entities);
        assertText(t, "Hi\nthere", Color.BLUE, "DejaVuSansMono.ttf");
        assertEquals(2, ((TextDrawable) t.drawable).lines.length);
    }

    @Test
    public void textStickerTabOpensTheTextScreenWhoseBitmapIsAddedToEditThatMovesScalesAndDeletes() throws Exception {
        EditorPipFrameActivity a = editor();
        stickerBitmap = Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888);
        // Even with stickerBitmap set, a 756 answer with result 0 must add no sticker view.
        a.onActivityResult(756, 0, null); // the text screen left by back
        assertEquals(0, EditorPipFrameActivity.stickerViews.size());
        // A sticker added through request 657 lies below the one added next.
        StickerView first = addTextSticker(a, 657, "first");
        TestSupport.click(a.findViewById(R.id.btn_text_sticker));
        // The text sticker tab starts the text sticker screen with request 756. Typing, confirming
        // and finishing it hands back a result that adds a StickerView showing stickerBitmap.
        PIPClassy_Text_Sticker screen = openTextScreen(a, 756, PIPClassy_Text_Sticker.class);
        screen.inputText.setText("Hi");
        TestSupport.click(screen.addTextDoneButton);
        TestSupport.click(screen.doneButton);
        handBack(a, screen);
        StickerView s = topSticker(a);
        assertSame(stickerBitmap, s.bitmap);
        assertEquals(Arrays.asList(first, s), EditorPipFrameActivity.stickerViews);
        // Both are listed in the order they were added. Only the newest is in edit mode and draws
        // two handle circles; the older one draws none.
        assertEquals(0, editHandles(first));
        assertEquals(2, editHandles(s));

        float w = stickerBitmap.getWidth(), h = stickerBitmap.getHeight();
        // p is the bitmap centre on screen. Dragging it by (15, 10) must move the sticker so the
        // centre follows.
        float[] p = map(s.matrix, w / 2, h / 2);
        touch(s, DOWN, p[0], p[1]);
        touch(s, MOVE, p[0] + 15, p[1] + 10);
        touch(s, UP, p[0] + 15, p[1] + 10);
        float[] q = map(s.matrix, w / 2, h / 2, w, h);
        assertArrayEquals(new float[]{p[0] + 15, p[1] + 10}, Arrays.copyOf(q, 2), .01f);
        // The scale corner dragged twice as far from the centre doubles the sticker about it.
        float x = 2 * q[2] - q[0], y = 2 * q[3] - q[1];
        touch(s, DOWN, q[2], q[3]);
        touch(s, MOVE, x, y);
        touch(s, UP, x, y);
        // Worked case: if the centre is at (50,70) and the corner at (100,90), the corner is
        // dragged to (150,110). The centre stays put and the corner maps there, a scale of 2.
        assertArrayEquals(new float[]{q[0], q[1], x, y}, map(s.matrix, w / 2, h / 2, w, h), .01f);
        // A touch on the mapped top-left corner hits the delete handle and removes the view from
        // its parent.
        p = map(s.matrix, 0, 0);
        touch(s, DOWN, p[0], p[1]);
        assertNull(s.getParent());
    }

    @Test
    public void savedImageHoldsTheEntitiesAndTheStickerViewsStillShown() throws Exception {
        EditorPipFrameActivity a = editor();
        String sticker = a.getAssets().list("sticker")[2];
        // Adds an image entity from a sticker asset, a text entity through result 114, and two
        // StickerViews. The second StickerView is then deleted by a touch on its corner.
        a.addStickerFromPath("assets://sticker/" + sticker);
        a.onActivityResult(114, -1, new Intent().putExtra("content", "Hi"));
        TextEntity text = (TextEntity) a.stickerView.entities.get(1);
        addTextSticker(a, 756, "kept sticker");
        StickerView deleted = addTextSticker(a, 657, "deleted sticker");
        float[] corner = map(deleted.matrix, 0, 0);
        touch(deleted, DOWN, corner[0], corner[1]); // its delete corner
        text.width = 0; // drawing sets it again from the text's bounds
        SaveImageTask task = new SaveImageTask(a);
        // AsyncTask runs onPreExecute on the calling thread before handing the task to the
        // executor. This executor drops it, so only the work before the background step happens.
        task.executeOnExecutor(command -> { }); // renders the image but writes no file
        // The private bitmap field is read by reflection. Robolectric's description of a bitmap
        // records what was drawn on it, so the sticker names show which ones made it in.
        Field image = SaveImageTask.class.getDeclaredField("bitmap");
        image.setAccessible(true);
        String drawn = shadowOf((Bitmap) image.get(task)).getDescription();
        assertTrue(drawn, drawn.contains(sticker));
        assertTrue(drawn, drawn.contains("kept sticker"));
        assertFalse(drawn, drawn.contains("deleted sticker"));
        // Drawing must have set width again from the drawable's bounds.
        assertEquals(text.drawable.getBounds().width(), text.width);
    }

    @Test
    public void entityMatrixAndHitTestFollowMoveScaleAndTurn() throws Exception {
        File file = TestSupport.copyAsset("sticker/sticker_1.png", "entity.png");
        ImageEntity e = new ImageEntity(Uri.fromFile(file), RuntimeEnvironment.getApplication().getResources());
        // The final matrix is [0, −2, 40; 2, 0, 60], so content point (x, y) lands at (40 − 2y, 60
        // + 2x). For example (0, 0) goes to (40, 60) and (128, 128) goes to (−216, 316).
        e.placeAt(RuntimeEnvironment.getApplication(), 10, 20, 0);
        e.move(30, 40);
        e.scale(2, 40, 60);
        e.rotate(90, 40, 60);
        float[] values = new float[9];
        e.matrix.getValues(values);
        assertArrayEquals(new float[]{0, -2, 40, 2, 0, 60, 0, 0, 1}, values, 1e-4f);
        // Content 128 x 128 now covers x -216..40, y 60..316.
        assertTrue(e.pointInLayerRect(-100, 200));
        assertTrue(e.pointInLayerRect(0, 310));
        assertFalse(e.pointInLayerRect(0, 320));
        assertFalse(e.pointInLayerRect(200, 100));
    }

    @Test
    public void filterMathsRoundsAndClampsEachChannel() {
        Bitmap src = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        src.setPixel(0, 0, Color.argb(128, 200, 100, 10));
        // Read row by row, the 4 × 5 matrix gives R' = 1.5R, G' = 0.299R + 0.587G + 0.114B, B' =
        // −B + 5 and A' = 0.5A + 0.4. The fifth column is a constant offset.
        float[] m = {1.5f, 0, 0, 0, 0, .299f, .587f, .114f, 0, 0, 0, 0, -1, 0, 5, 0, 0, 0, .5f, .4f};
        // R 300 -> 255, G 119.64 -> 120, B -5 -> 0, A 64.4 -> 64.
        assertEquals(Color.argb(64, 255, 120, 0), FilterFragment.applyFilter(src, m).getPixel(0, 0));
        // The filter returns a new bitmap and leaves the source pixel unchanged.
        assertEquals(Color.argb(128, 200, 100, 10), src.getPixel(0, 0));
    }

    @Test
    public void stickerAssetCopyIsReusedWhilePresentAndRewrittenWhenEmpty() throws Exception {
        EditorPipFrameActivity a = editor();
        String name = a.getAssets().list("sticker")[0], path = "assets://sticker/" + name;
        File copy = stickerCopy(a, name);
        // The first add writes the asset's bytes into the copy.
        a.addStickerFromPath(path);
        byte[] asset = Files.readAllBytes(copy.toPath());
        byte[] other = a.getAssets().open("pip/frame_1/thumb.png").readAllBytes(); // 120 x 160
        // The copy is replaced with other non-empty bytes and an old timestamp. The next add must
        // leave the file untouched and load it, so the new entity is 120 px wide like that image.
        Files.write(copy.toPath(), other);
        assertTrue(copy.setLastModified(1_000_000_000L));
        a.addStickerFromPath(path);
        assertArrayEquals(other, Files.readAllBytes(copy.toPath()));
        assertEquals(1_000_000_000L, copy.lastModified());
        assertEquals(120, a.stickerView.entities.get(1).width);
        // An empty copy is rewritten from the asset on the next add.
        Files.write(copy.toPath(), new byte[0]);
        a.addStickerFromPath(path);
        assertArrayEquals(asset, Files.readAllBytes(copy.toPath()));
    }

    private static EditorPipFrameActivity editor() throws Exception {
        return TestSupport.openEditor().get();
    }

    private static Bitmap photo(EditorPipFrameActivity a) {
        return a.photoLayout.getItemImageView().getImage();
    }

    private static View item(EditorPipFrameActivity a, int panelId, int position) {
        // The panel's first child is its RecyclerView. The method returns null when no view is
        // bound at that position, such as past the end.
        RecyclerView.ViewHolder holder = ((RecyclerView) ((ViewGroup) a.findViewById(panelId)).getChildAt(0))
                .findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static File stickerCopy(EditorPipFrameActivity a, String name) {
        // Sticker assets are copied to FileUtils.rootPath, then the package name, then /assets/,
        // then the asset name.
        return new File(FileUtils.rootPath + a.getPackageName() + "/assets/" + name);
    }

    private static float[] map(Matrix m, float... points) {
        float[] p = points.clone();
        m.mapPoints(p);
        return p;
    }

    /** The entity's centre sits at x, y; its top edge has that length and turn in degrees. */
    private static void assertPlaced(MotionEntity e, float x, float y, double length, double degrees) {
        // Maps the content centre and both ends of the top edge. The edge's length and atan2 angle
        // give the on-screen size and turn.
        float[] p = map(e.matrix, e.width / 2f, e.height / 2f, 0, 0, e.width, 0);
        assertEquals(x, p[0], .01f);
        assertEquals(y, p[1], .01f);
        assertEquals(length, Math.hypot(p[4] - p[2], p[5] - p[3]), .01);
        assertEquals(degrees, Math.toDegrees(Math.atan2(p[5] - p[3], p[4] - p[2])), .01);
    }

    private static void assertText(TextEntity t, String text, int colour, String font) {
        // Checks the colour and font on the entity and on the drawable's paint, so the rendered
        // text matches the stored fields.
        TextDrawable d = (TextDrawable) t.drawable;
        assertEquals(text, t.text);
        assertEquals(colour, t.textColor);
        assertEquals(colour, d.textPaint.getColor());
        assertEquals(font, t.font);
        assertEquals("fonts/" + font, shadowOf(d.textPaint.getTypeface()).getFontDescription().getFamilyName());
    }

    /** The text screen the editor started for requestCode, running. */
    private static <T extends Activity> T openTextScreen(EditorPipFrameActivity a, int requestCode, Class<T> screen) {
        // Runs pending main-thread work first, so the screen has been started before it is read.
        idle();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started.intent).setup().get();
    }

    /** Hands the finished screen's result back to the editor. */
    private static void handBack(EditorPipFrameActivity a, Activity screen) {
        ShadowActivity result = shadowOf(screen);
        // Robolectric pairs the screen's starting intent with the recorded request, so the editor
        // gets the matching request code.
        shadowOf(a).receiveResult(screen.getIntent(), result.getResultCode(), result.getResultIntent());
        idle();
    }

    /** The sticker view on top of the editor's layout. */
    private static StickerView topSticker(EditorPipFrameActivity a) {
        // The last child of containerLayout is drawn on top, which is where a new StickerView
        // goes.
        return (StickerView) a.containerLayout.getChildAt(a.containerLayout.getChildCount() - 1);
    }

    /** Types the text, picks colour and font, taps done and hands the result back. */
    private static void answerTextScreen(EditorPipFrameActivity a, AddTextItemActivity screen, String text, int colour,
            String font) {
        ((EditText) screen.findViewById(R.id.et_content)).setText(text);
        ((ViewGroup) screen.findViewById(R.id.layout_colors)).findViewWithTag(colour).performClick();
        ((ViewGroup) screen.findViewById(R.id.layout_fonts)).findViewWithTag(font).performClick();
        // The colour and font buttons were found by tag. Done must finish the screen before its
        // result is handed back.
        screen.findViewById(R.id.btn_done).performClick();
        assertTrue(screen.isFinishing());
        handBack(a, screen);
    }

    /** stickerBitmap as the text sticker screen leaves it, then its result; returns the view on top. */
    private static StickerView addTextSticker(EditorPipFrameActivity a, int requestCode, String description) {
        stickerBitmap = Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888);
        // The description marks the bitmap, so the saved image's description shows whether this
        // sticker was drawn.
        shadowOf(stickerBitmap).setDescription(description);
        // Result -2 comes with no intent, so the sticker can only come from the static
        // stickerBitmap.
        a.onActivityResult(requestCode, -2, null);
        idle();
        return topSticker(a);
    }

    /** Corner handles drawn: delete and scale in edit mode, none otherwise. */
    private static int editHandles(StickerView view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        // Robolectric's canvas shadow counts drawn circles, which are the handles.
        return shadowOf(canvas).getCirclePaintHistoryCount();
    }
}
