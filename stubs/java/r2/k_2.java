/* Replacement for a download manager library that is not served here: it really downloads over
 * the OkHttp client it is given, on its own threads, and reports on the main thread. */
package r2;

import android.content.Context;

/** The manager: its context, downloader and request queue. */
public class k_2 {

    public final Context a;
    public final p_2 b;
    public final m_2 e;

    public k_2(a_2 builder) {
        a = builder.a;
        b = builder.b;
        e = new m_2(builder.c, builder.d);
    }

    public static class a_2 {
        public Context a;
        public p_2 b;
        /** How many downloads run at once. */
        public int c = 1;
        public o_2 d;
    }
}
