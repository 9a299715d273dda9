// Stand-in for ProgressManager (not served by Maven Central): only the members this app calls, on OkHttp 3.
package me.jessyan.progressmanager;

import me.jessyan.progressmanager.body.ProgressInfo;

/** Hears the download of one URL, on the main thread. */
public interface ProgressListener {

    void onProgress(ProgressInfo progressInfo);

    void onError(long id, Exception e);
}
