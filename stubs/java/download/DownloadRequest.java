/* Replacement for a download manager library that is not served here: it really downloads over
 * the OkHttp client it is given, on its own threads, and reports on the main thread. */
package download;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/** One download. Its state is QUEUED or RUNNING while the manager holds it, else NONE. */
public class DownloadRequest {

    public static final int NONE = 1, QUEUED = 2, RUNNING = 3;

    public final Builder spec;
    /** Id; negative until the manager assigns one. */
    public int downloadId = -1;
    public int state = QUEUED;
    public Context context;
    public OkHttpDownloader downloader;
    public DownloadRequestQueue requestQueue;
    /** Where the file goes. */
    public final Uri destinationUri;

    public DownloadRequest(Builder builder, Object unused) {
        spec = builder;
        destinationUri = Uri.fromFile(new File(builder.destinationFilePath));
    }

    public static class Builder {
        /** What is fetched. */
        public Uri uri;
        /** Timeout of one attempt, in seconds. */
        public int timeoutSeconds = 30;
        /** Wait before another attempt, in ms. */
        public long retryInterval;
        /** Path of the file. */
        public String destinationFilePath;
        public Priority priority;
        /** Least time between two progress reports, in ms. */
        public long progressInterval;
        /** How many attempts follow a failed one. */
        public int retryTime;
        public DownloadCallback downloadCallback;
    }
}
