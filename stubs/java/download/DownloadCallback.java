/* Replacement for a download manager library that is not served here: it really downloads over
 * the OkHttp client it is given, on its own threads, and reports on the main thread. */
package download;

/** A download's listener, called on the main thread. */
public interface DownloadCallback {

    /** Started; totalBytes is -1 when the server does not say. */
    void onStart(int id, long totalBytes);

    /** Progress. */
    void onProgress(int id, long downloadedBytes, long totalBytes);

    /** Finished; the file is at filePath. */
    void onSuccess(int id, String filePath);

    /** An attempt failed and another follows. */
    void onRetry(int id);

    /** Failed for good, with the HTTP status (0 when there was none) and the reason. */
    void onFailure(int id, int status, String message);
}
