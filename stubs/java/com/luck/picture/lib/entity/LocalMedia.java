// Stand-in for PictureSelector (not served by Maven Central): a gallery picker on the system pickers; only the members this app calls.
package com.luck.picture.lib.entity;

import java.io.Serializable;

/** A picked file. This picker neither crops nor compresses, so only the path is set. */
public class LocalMedia implements Serializable {

    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public boolean isCut() {
        // This is always false here, unlike the library, where it is true once cropping ran.
        return false;
    }

    public boolean isCompressed() {
        return false;
    }

    public String getCutPath() {
        return null;
    }

    public String getCompressPath() {
        return null;
    }
}
