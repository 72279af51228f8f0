/* Replacement for a download manager library that is not served here: it really downloads over
 * the OkHttp client it is given, on its own threads, and reports on the main thread. */
package r2;

/** A download's listener, called on the main thread. */
public interface a_2 {

    /** Started; totalBytes is -1 when the server does not say. */
    void a(int id, long totalBytes);

    /** Progress. */
    void b(int id, long downloadedBytes, long totalBytes);

    /** Finished; the file is at filePath. */
    void c(int id, String filePath);

    /** An attempt failed and another follows. */
    void d(int id);

    /** Failed for good, with the HTTP status (0 when there was none) and the reason. */
    void e(int id, int status, String message);
}
