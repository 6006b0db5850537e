/*
 * Creates the two tables of pip.db and turns frame and background items into rows for them.
 * SQLiteOpenHelper calls onCreate once, when the database file is first opened. The create methods
 * only build ContentValues and write nothing themselves.
 */
package com.renvafen.pipcamera.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renvafen.pipcamera.common.model.BackgroundItem;
import com.renvafen.pipcamera.common.model.FrameItem;
import com.renvafen.pipcamera.common.model.PhotoItem;

import java.io.File;

/**
 * Stores the downloaded frames (frame_table) and the added backgrounds (bg_table).
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        // Version 1 with no cursor factory. Raising the number would make onUpgrade run for
        // existing files.
        super(context, "pip.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE frame_table (frame_id INTEGER, frame_type INTEGER, frame_name TEXT, fg_name TEXT,"
                + " frame_url TEXT, shape_name TEXT, shape_x INTEGER, shape_y INTEGER)");
        db.execSQL("CREATE TABLE bg_table (bg_id INTEGER, file_name TEXT, folder_path TEXT, assets_folder TEXT,"
                + " selected INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }

    /** Row of a frame; the shape columns come from its first photo slot. */
    public ContentValues createFrameValues(FrameItem item) {
        ContentValues values = new ContentValues();
        values.put("frame_id", item.id);
        values.put("frame_type", item.type);
        values.put("frame_name", item.name);
        values.put("fg_name", item.foregroundName);
        // The frame's folder path is stored in the frame_url column.
        values.put("frame_url", item.folderPath);
        // A frame without photo slots leaves the three shape columns out, so they stay null when
        // the row is inserted.
        if (!item.photoItems.isEmpty()) {
            PhotoItem photoItem = item.photoItems.get(0);
            // Only the mask's file name is kept, so "/x/masks/m1.png" is stored as "m1.png".
            values.put("shape_name", new File(photoItem.maskPath).getName());
            values.put("shape_x", photoItem.x);
            values.put("shape_y", photoItem.y);
        }
        return values;
    }

    public static ContentValues createBackgroundValues(BackgroundItem item) {
        ContentValues values = new ContentValues();
        values.put("bg_id", item.id);
        values.put("file_name", item.fileName);
        values.put("folder_path", item.folderPath);
        values.put("assets_folder", item.assetsFolder);
        // SQLite has no boolean type, so true is stored as 1 and false as 0.
        values.put("selected", item.selected ? 1 : 0);
        return values;
    }
}
