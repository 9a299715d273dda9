// Stand-in for ProgressManager (not served by Maven Central): only the members this app calls, on OkHttp 3.
package me.jessyan.progressmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.progressmanager.body.ProgressInfo;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Reports download progress for URLs that have listeners. It sees only the clients built with
 * with(builder).
 */
public class ProgressManager {

    private static ProgressManager instance;
    /**
     * A plain HashMap holds its listeners for good; the library keeps them in a WeakHashMap.
     */
    private final Map<String, List<ProgressListener>> responseListeners = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized ProgressManager getInstance() {
        if (instance == null) instance = new ProgressManager();
        return instance;
    }

    /** Adds the progress watch to a client builder. */
    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        return builder.addNetworkInterceptor(chain -> wrap(chain.proceed(chain.request())));
    }

    public synchronized void addResponseListener(String url, ProgressListener listener) {
        String key = key(url);
        List<ProgressListener> listeners = responseListeners.get(key);
        if (listeners == null) {
            listeners = new ArrayList<>();
            responseListeners.put(key, listeners);
        }
        listeners.add(listener);
    }

    private static String key(String url) {
        HttpUrl parsed = HttpUrl.parse(url);
        return parsed != null ? parsed.toString() : url;
    }

    private Response wrap(Response response) {
        List<ProgressListener> listeners;
        synchronized (this) {
            List<ProgressListener> found = responseListeners.get(key(response.request().url().toString()));
            listeners = found == null ? null : new ArrayList<>(found);
        }
        if (listeners == null || listeners.isEmpty() || response.body() == null) return response;
        return response.newBuilder().body(new ProgressBody(response.body(), listeners)).build();
    }

    private class ProgressBody extends ResponseBody {
        private final ResponseBody delegate;
        private final List<ProgressListener> listeners;
        private final ProgressInfo info = new ProgressInfo(System.currentTimeMillis());
        private BufferedSource source;
        private int lastPercent = -1;

        ProgressBody(ResponseBody delegate, List<ProgressListener> listeners) {
            this.delegate = delegate;
            this.listeners = listeners;
            info.setContentLength(delegate.contentLength());
        }

        @Override public MediaType contentType() {
            return delegate.contentType();
        }

        @Override public long contentLength() {
            return delegate.contentLength();
        }

        @Override public BufferedSource source() {
            if (source == null) {
                source = Okio.buffer(new ForwardingSource(delegate.source()) {
                    private long total;

                    @Override public long read(Buffer sink, long byteCount) throws IOException {
                        long read;
                        try {
                            read = super.read(sink, byteCount);
                        } catch (IOException e) {
                            handler.post(() -> {
                                for (ProgressListener l : listeners) l.onError(info.getId(), e);
                            });
                            throw e;
                        }
                        if (read != -1) total += read;
                        info.setCurrentbytes(total);
                        int percent = info.getPercent();
                        // Reports whenever the whole percent changes or the stream ends; the
                        // library reports on a refresh interval set by setRefreshTime.
                        if (percent != lastPercent || read == -1) {
                            lastPercent = percent;
                            handler.post(() -> {
                                for (ProgressListener l : listeners) l.onProgress(info);
                            });
                        }
                        return read;
                    }
                });
            }
            return source;
        }
    }
}
