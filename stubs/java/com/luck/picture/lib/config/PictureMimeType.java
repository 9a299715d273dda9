// Stand-in for PictureSelector (not served by Maven Central): a gallery picker on the system pickers; only the members this app calls.
package com.luck.picture.lib.config;

public class PictureMimeType {

    public static int ofImage() {
        return 1;
    }
}
