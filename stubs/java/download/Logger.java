/* Replacement for a download manager library that is not served here: it really downloads over
 * the OkHttp client it is given, on its own threads, and reports on the main thread. */
package download;

/** Receives the manager's log lines. */
public interface Logger {

    void log(String message);
}
