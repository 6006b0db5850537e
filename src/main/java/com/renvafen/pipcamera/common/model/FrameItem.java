package com.renvafen.pipcamera.common.model;

import java.util.ArrayList;

/**
 * A frame of the frame list. The thumbnail (name) and the foreground overlay lie in folderPath;
 * each photo item is one masked photo slot.
 */
public class FrameItem {
    public int id;
    public int type;
    public String name, foregroundName, folderPath;
    public boolean selected;
    public ArrayList<PhotoItem> photoItems = new ArrayList<>();

    public enum FrameType {
        PIP_FRAME;

        /** The value stored in frame_table.frame_type. */
        public static int getValue(FrameType type) {
            return type.ordinal() + 1;
        }
    }
}
