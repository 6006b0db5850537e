package com.renvafen.pipcamera.pip.model;

import java.io.Serializable;

/**
 * A downloaded PIP frame: the file names of its thumbnail, foreground and mask shape in
 * .pipImage/.
 */
public class FrameDownloadItem implements Serializable {
    public String name, foregroundName, shapeName;
}
