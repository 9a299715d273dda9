/*
 * Holds the start-up config; only its update offer is read here.
 */
package com.weldalin.piujoy.model;

/**
 * The system config loaded at start; its update part is stored for the main screen's update check.
 */
public class SystemConfigVo {

    /**
     * Null when the config carries no update part.
     */
    private UpdateBean update;

    public UpdateBean getUpdate() {
        return update;
    }

    /** The newest version the server offers. */
    public static class UpdateBean {
        /**
         * An int, so it compares numerically with another version code; for example, 12 is newer
         * than 11.
         */
        private int versionCode;
        private String versionName;
        private String updateContent;
        private String downloadUrl;
        /**
         * forceUpdate is an int flag that is 0 when absent.
         */
        private int forceUpdate;

        public int getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getUpdateContent() {
            return updateContent;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public int getForceUpdate() {
            return forceUpdate;
        }
    }
}
