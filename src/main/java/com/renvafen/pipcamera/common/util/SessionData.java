/*
 * A lazily created, process-wide singleton whose map and list are plain, unsynchronized
 * collections shared by every caller.
 */
package com.renvafen.pipcamera.common.util;

import android.graphics.Bitmap;

import com.renvafen.pipcamera.common.sticker.entity.MotionEntity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Data shared between the editor's screens for the whole session.
 */
public class SessionData {
    private static SessionData instance;
    public HashMap<String, Bitmap> bitmaps = new HashMap<>();
    public ArrayList<MotionEntity> entities = new ArrayList<>();

    /**
     * Synchronized so that two threads cannot each create an instance on the first call.
     */
    public static synchronized SessionData getInstance() {
        if (instance == null) {
            instance = new SessionData();
        }
        return instance;
    }
}
