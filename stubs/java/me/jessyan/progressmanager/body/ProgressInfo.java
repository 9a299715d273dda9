// Stand-in for ProgressManager (not served by Maven Central): only the members this app calls, on OkHttp 3.
package me.jessyan.progressmanager.body;

/** How far one download has got. */
public class ProgressInfo {

    private final long id;
    private long currentBytes;
    private long contentLength;

    public ProgressInfo(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setCurrentbytes(long currentBytes) {
        this.currentBytes = currentBytes;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    /** Whole percent done; 0 while the length is unknown. */
    public int getPercent() {
        if (contentLength <= 0) return 0;
        return (int) (currentBytes * 100 / contentLength);
    }
}
