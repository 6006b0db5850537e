/*
 * Builds the list of bundled PIP frames, one per row of MASK_POSITIONS. Each frame has a single
 * photo slot whose mask sits at that row's x, y offset.
 */
package com.renvafen.pipcamera.pip.data;

import com.renvafen.pipcamera.common.model.FrameItem;
import com.renvafen.pipcamera.common.model.PhotoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The PIP frames bundled in assets/pip/frame_<n>/ (thumb.png, fg.png, mask.png).
 */
public class PipFrameProvider {
    // Position x, y of each frame's mask in foreground pixels.
    private static final int[][] MASK_POSITIONS = {{100, 150}, {150, 100}, {100, 250}};

    public static List<FrameItem> getAssetFrames() {
        ArrayList<FrameItem> frames = new ArrayList<>();
        // The number of frames equals the number of mask rows, which is three here.
        for (int i = 0; i < MASK_POSITIONS.length; i++) {
            FrameItem frame = new FrameItem();
            frame.id = i + 1;
            frame.type = FrameItem.FrameType.getValue(FrameItem.FrameType.PIP_FRAME);
            frame.folderPath = "assets://pip/frame_" + (i + 1) + "/";
            frame.name = "thumb.png";
            frame.foregroundName = "fg.png";
            PhotoItem photoItem = new PhotoItem();
            photoItem.maskPath = frame.folderPath + "mask.png";
            photoItem.x = MASK_POSITIONS[i][0];
            photoItem.y = MASK_POSITIONS[i][1];
            frame.photoItems.add(photoItem);
            frames.add(frame);
        }
        return frames;
    }
}
