/* Replacement for a download manager library that is not served here: it really downloads over
 * the OkHttp client it is given, on its own threads, and reports on the main thread. */
package r2;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/** One download. Its status h is QUEUED or RUNNING while the manager holds it, else NONE. */
public class l_2 {

    public static final int NONE = 1, QUEUED = 2, RUNNING = 3;

    public final b_2 spec;
    /** Id; negative until the manager assigns one. */
    public int d = -1;
    public int h = QUEUED;
    public Context g;
    public p_2 q;
    public m_2 n;
    /** Where the file goes. */
    public final Uri i;

    public l_2(b_2 builder, Object unused) {
        spec = builder;
        i = Uri.fromFile(new File(builder.e));
    }

    public static class b_2 {
        /** What is fetched. */
        public Uri a;
        /** Timeout of one attempt, in seconds. */
        public int b = 30;
        /** Wait before another attempt, in ms. */
        public long c;
        /** Path of the file. */
        public String e;
        public q_2 f;
        /** Least time between two progress reports, in ms. */
        public long g;
        /** How many attempts follow a failed one. */
        public int h;
        public a_2 i;
    }
}
