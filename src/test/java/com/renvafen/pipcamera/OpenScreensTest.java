/*
 * Robolectric tests that open the picture-in-picture editor and the text-sticker screen and check
 * the state each one starts in. The editor test first writes one frame row into the app database
 * through DatabaseHelper. It then opens the editor through TestSupport.openEditor, which waits
 * until the blurred background exists. Only after that does it inspect the frame list, the
 * selected frame and the photo layout. The text test builds the sticker activity and checks which
 * of its panels are shown.
 */
package com.renvafen.pipcamera;

import static org.junit.Assert.*;

import android.view.View;

import com.renvafen.pipcamera.common.database.DatabaseHelper;
import com.renvafen.pipcamera.common.model.FrameItem;
import com.renvafen.pipcamera.common.model.PhotoItem;
import com.renvafen.pipcamera.pip.StickerTextAct.PIPClassy_Text_Sticker;
import com.renvafen.pipcamera.pip.activity.EditorPipFrameActivity;
import com.renvafen.pipcamera.pip.view.FrameImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class OpenScreensTest {

    @Test
    public void editorOpensOnThePhotoInTheFirstBundledFrameAfterTheStoredOnes() throws Exception {
        // One stored frame whose files exist comes before the three bundled ones.
        File dir = TestSupport.copyAsset("pip/frame_2/fg.png", "fg.png").getParentFile();
        TestSupport.copyAsset("pip/frame_2/thumb.png", "thumb.png");
        TestSupport.copyAsset("pip/frame_2/mask.png", "mask.png");
        FrameItem stored = new FrameItem();
        stored.id = 7;
        stored.type = FrameItem.FrameType.getValue(FrameItem.FrameType.PIP_FRAME);
        // Both names refer to files copied into dir above, not full paths.
        stored.name = "thumb.png";
        stored.foregroundName = "fg.png";
        stored.folderPath = dir.getAbsolutePath() + "/";
        PhotoItem slot = new PhotoItem();
        slot.maskPath = new File(dir, "mask.png").getAbsolutePath();
        stored.photoItems.add(slot);
        // The helper is closed once the row is inserted, before the editor is opened.
        try (DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication())) {
            helper.getWritableDatabase().insert("frame_table", null, helper.createFrameValues(stored));
        }

        EditorPipFrameActivity activity = TestSupport.openEditor().get();

        // The stored row with id 7 comes first, and the bundled frames follow it.
        assertEquals(4, activity.frameItems.size());
        assertEquals(7, activity.frameItems.get(0).id);
        assertEquals("assets://pip/frame_1/", activity.frameItems.get(1).folderPath);
        // Index 0 of the intent is shifted past the stored frame.
        assertSame(activity.frameItems.get(1), activity.selectedFrame);
        assertTrue(activity.selectedFrame.selected);
        // The chosen frame has one photo slot, so the layout builds exactly one image view that
        // carries both the photo and the slot's mask.
        assertEquals(1, activity.photoLayout.itemImageViews.size());
        FrameImageView photo = activity.photoLayout.getItemImageView();
        assertNotNull(photo.getImage());
        assertNotNull(photo.getMaskImage());
        // The slot's imagePath is set to the photo path that the editor was opened with.
        assertEquals(activity.originalImagePath, activity.selectedFrame.photoItems.get(0).imagePath);
        assertNotNull(activity.photoLayout.backgroundImageView.getImage());
    }

    @Test
    public void textScreenOpensOnItsAddTextPanel() {
        // setup() drives the activity through create, start and resume before any visibility is
        // read.
        PIPClassy_Text_Sticker activity = Robolectric.buildActivity(PIPClassy_Text_Sticker.class).setup().get();
        assertEquals(View.VISIBLE, activity.addTextPanel.getVisibility());
        assertEquals(View.GONE, activity.mainPanel.getVisibility());
        assertEquals(View.GONE, activity.textPreview.getVisibility());
    }
}
