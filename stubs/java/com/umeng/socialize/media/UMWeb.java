// Stand-in for the Umeng share SDK (not served by Maven Central): a sign-in and share service that completes locally; only the members this app calls.
package com.umeng.socialize.media;

/** A web page to share. */
public class UMWeb {

    public String mText;
    private final String url;
    private String title;
    private String description;
    private UMImage thumb;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
