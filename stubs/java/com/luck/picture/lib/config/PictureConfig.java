// Stand-in for PictureSelector (not served by Maven Central): a gallery picker on the system pickers; only the members this app calls.
package com.luck.picture.lib.config;

public class PictureConfig {
    /** The request code the picker's result comes back with unless the app names another. */
    public static final int CHOOSE_REQUEST = 188;
}
