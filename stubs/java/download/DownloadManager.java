/* Replacement for a download manager library that is not served here: it really downloads over
 * the OkHttp client it is given, on its own threads, and reports on the main thread. */
package download;

import android.content.Context;

/** The manager: its context, downloader and request queue. */
public class DownloadManager {

    public final Context context;
    public final OkHttpDownloader downloader;
    public final DownloadRequestQueue requestQueue;

    public DownloadManager(Builder builder) {
        context = builder.context;
        downloader = builder.downloader;
        requestQueue = new DownloadRequestQueue(builder.threadPoolSize, builder.logger);
    }

    public static class Builder {
        public Context context;
        public OkHttpDownloader downloader;
        /** How many downloads run at once. */
        public int threadPoolSize = 1;
        public Logger logger;
    }
}
