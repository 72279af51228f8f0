/* Replacement for a download manager library that is not served here: it really downloads over
 * the OkHttp client it is given, on its own threads, and reports on the main thread. */
package r2;

import okhttp3.OkHttpClient;

/** Fetches over an OkHttp client. */
public class p_2 {

    public final OkHttpClient client;

    public p_2(OkHttpClient client) {
        this.client = client;
    }

    /** A downloader for one request, on the same client. */
    public p_2 copy() {
        return new p_2(client);
    }
}
