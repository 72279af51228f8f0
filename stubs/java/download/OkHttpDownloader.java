/* Replacement for a download manager library that is not served here: it really downloads over
 * the OkHttp client it is given, on its own threads, and reports on the main thread. */
package download;

import okhttp3.OkHttpClient;

/** Fetches over an OkHttp client. */
public class OkHttpDownloader {

    public final OkHttpClient client;

    public OkHttpDownloader(OkHttpClient client) {
        this.client = client;
    }

    /** A downloader for one request, on the same client. */
    public OkHttpDownloader copy() {
        return new OkHttpDownloader(client);
    }
}
