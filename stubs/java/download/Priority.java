/* Replacement for a download manager library that is not served here: it really downloads over
 * the OkHttp client it is given, on its own threads, and reports on the main thread. */
package download;

/** A download's priority. */
public enum Priority {
    HIGH
}
