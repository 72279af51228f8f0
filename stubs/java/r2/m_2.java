/* Replacement for a download manager library that is not served here: it really downloads over
 * the OkHttp client it is given, on its own threads, and reports on the main thread. */
package r2;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Holds the requests (a, also the lock for lookups) and the queue (b) that its worker threads
 * take them from; a worker ends after 30 s without work.
 */
public class m_2 {

    public final Set<l_2> a = new HashSet<>();
    public final BlockingQueue<l_2> b = new LinkedBlockingQueue<>();
    public final AtomicInteger e = new AtomicInteger();

    private final o_2 log;
    private final Handler main = new Handler(Looper.getMainLooper());

    public m_2(int workers, o_2 log) {
        this.log = log;
        for (int w = 0; w < Math.max(1, workers); w++) {
            Thread thread = new Thread(this::work, "download-" + w);
            thread.setDaemon(true);
            thread.start();
        }
    }

    /** The status of the held request that writes to this file, NONE when there is none. */
    public int a(Uri destination) {
        synchronized (a) {
            for (l_2 request : a) {
                if (request.i.equals(destination)) {
                    return request.h;
                }
            }
        }
        return l_2.NONE;
    }

    private void work() {
        try {
            l_2 request;
            while ((request = b.poll(30, TimeUnit.SECONDS)) != null) {
                run(request);
            }
        } catch (InterruptedException ignored) {
        }
    }

    private void run(l_2 request) throws InterruptedException {
        request.h = l_2.RUNNING;
        l_2.b_2 spec = request.spec;
        int status = 0;
        String error = null;
        for (int attempt = 0; attempt <= spec.h; attempt++) {
            if (attempt > 0) {
                main.post(() -> spec.i.d(request.d));
                Thread.sleep(spec.c);
            }
            try {
                status = fetch(request);
                error = status == 200 ? null : "HTTP " + status;
            } catch (IOException ex) {
                status = 0;
                error = ex.toString();
            }
            if (error == null) {
                break;
            }
            log("download " + request.d + " attempt " + (attempt + 1) + " failed: " + error);
        }
        synchronized (a) {
            a.remove(request);
        }
        request.h = l_2.NONE;
        int finalStatus = status;
        String finalError = error;
        main.post(() -> {
            if (finalError == null) {
                spec.i.c(request.d, spec.e);
            } else {
                spec.i.e(request.d, finalStatus, finalError);
            }
        });
    }

    /** One attempt: the body goes to a part file, renamed into place once whole. */
    private int fetch(l_2 request) throws IOException {
        l_2.b_2 spec = request.spec;
        OkHttpClient client = request.q.client.newBuilder().callTimeout(spec.b, TimeUnit.SECONDS).build();
        try (Response response = client.newCall(new Request.Builder().url(spec.a.toString()).build()).execute()) {
            if (response.code() != 200) {
                return response.code();
            }
            long total = response.body().contentLength();
            main.post(() -> spec.i.a(request.d, total));
            File target = new File(spec.e);
            File part = new File(spec.e + ".part");
            long done = 0, reportedAt = 0;
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    long now = System.currentTimeMillis();
                    if (now - reportedAt >= spec.g) {
                        reportedAt = now;
                        long soFar = done;
                        main.post(() -> spec.i.b(request.d, soFar, total));
                    }
                }
            }
            if (!part.renameTo(target)) {
                throw new IOException("cannot move " + part + " to " + target);
            }
            log("download " + request.d + " saved " + target);
            return 200;
        }
    }

    private void log(String message) {
        if (log != null) {
            log.a(message);
        }
    }
}
