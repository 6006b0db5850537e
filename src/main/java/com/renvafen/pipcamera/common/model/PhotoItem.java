package com.renvafen.pipcamera.common.model;

/**
 * One photo slot of a frame: the photo, its mask, and the mask's position in frame pixels.
 */
public class PhotoItem {
    public String imagePath, maskPath;
    public int x, y;
}
