/*
 * Parcelable record of a background image, plus an enum of folder kinds and a lookup table indexed
 * by ordinal. writeToParcel and the private Parcel constructor must handle the same fields in the
 * same order: id, fileName, folderPath, assetsFolder, then selected as an int.
 */
package com.renvafen.pipcamera.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A background image: fileName inside folderPath, from the assets folder assetsFolder.
 */
public class BackgroundItem implements Parcelable {
    public int id;
    public String fileName, folderPath, assetsFolder;
    public boolean selected;

    public BackgroundItem() {
    }

    private BackgroundItem(Parcel in) {
        id = in.readInt();
        fileName = in.readString();
        folderPath = in.readString();
        assetsFolder = in.readString();
        // Any non-zero int reads as true, while writeToParcel only writes 1 or 0.
        selected = in.readInt() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(fileName);
        dest.writeString(folderPath);
        dest.writeString(assetsFolder);
        dest.writeInt(selected ? 1 : 0);
    }

    public static final Creator<BackgroundItem> CREATOR = new Creator<BackgroundItem>() {
        @Override
        public BackgroundItem createFromParcel(Parcel in) {
            return new BackgroundItem(in);
        }

        @Override
        public BackgroundItem[] newArray(int size) {
            return new BackgroundItem[size];
        }
    };

    public enum FolderType {
        BACKGROUND, PIP_BACKGROUND
    }

    /** Switch map of FolderType: BACKGROUND -> 1, PIP_BACKGROUND -> 2, by ordinal. */
    public static class SwitchMap {
        /**
         * Sized by the enum, so every constant's ordinal is a valid index; a constant not set in
         * the static block maps to 0.
         */
        public static final int[] folderTypes = new int[FolderType.values().length];

        static {
            folderTypes[FolderType.BACKGROUND.ordinal()] = 1;
            folderTypes[FolderType.PIP_BACKGROUND.ordinal()] = 2;
        }
    }
}
