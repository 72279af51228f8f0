/* Replacement for a download manager library that is not served here: it really downloads over
 * the OkHttp client it is given, on its own threads, and reports on the main thread. */
package download;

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
 * Holds the requests (currentRequests, also the lock for lookups) and the queue (downloadQueue)
 * that its worker threads take them from; a worker ends after 30 s without work.
 */
public class DownloadRequestQueue {

    public final Set<DownloadRequest> currentRequests = new HashSet<>();
    public final BlockingQueue<DownloadRequest> downloadQueue = new LinkedBlockingQueue<>();
    public final AtomicInteger sequenceGenerator = new AtomicInteger();

    private final Logger log;
    private final Handler main = new Handler(Looper.getMainLooper());

    public DownloadRequestQueue(int workers, Logger log) {
        this.log = log;
        for (int w = 0; w < Math.max(1, workers); w++) {
            Thread thread = new Thread(this::work, "download-" + w);
            thread.setDaemon(true);
            thread.start();
        }
    }

    /** The status of the held request that writes to this file, NONE when there is none. */
    public int getState(Uri destination) {
        synchronized (currentRequests) {
            for (DownloadRequest request : currentRequests) {
                if (request.destinationUri.equals(destination)) {
                    return request.state;
                }
            }
        }
        return DownloadRequest.NONE;
    }

    private void work() {
        try {
            DownloadRequest request;
            while ((request = downloadQueue.poll(30, TimeUnit.SECONDS)) != null) {
                run(request);
            }
        } catch (InterruptedException ignored) {
        }
    }

    private void run(DownloadRequest request) throws InterruptedException {
        request.state = DownloadRequest.RUNNING;
        DownloadRequest.Builder spec = request.spec;
        int status = 0;
        String error = null;
        for (int attempt = 0; attempt <= spec.retryTime; attempt++) {
            if (attempt > 0) {
                main.post(() -> spec.downloadCallback.onRetry(request.downloadId));
                Thread.sleep(spec.retryInterval);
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
            log("download " + request.downloadId + " attempt " + (attempt + 1) + " failed: " + error);
        }
        synchronized (currentRequests) {
            currentRequests.remove(request);
        }
        request.state = DownloadRequest.NONE;
        int finalStatus = status;
        String finalError = error;
        main.post(() -> {
            if (finalError == null) {
                spec.downloadCallback.onSuccess(request.downloadId, spec.destinationFilePath);
            } else {
                spec.downloadCallback.onFailure(request.downloadId, finalStatus, finalError);
            }
        });
    }

    /** One attempt: the body goes to a part file, renamed into place once whole. */
    private int fetch(DownloadRequest request) throws IOException {
        DownloadRequest.Builder spec = request.spec;
        OkHttpClient client = request.downloader.client.newBuilder().callTimeout(spec.timeoutSeconds, TimeUnit.SECONDS).build();
        try (Response response = client.newCall(new Request.Builder().url(spec.uri.toString()).build()).execute()) {
            if (response.code() != 200) {
                return response.code();
            }
            long total = response.body().contentLength();
            main.post(() -> spec.downloadCallback.onStart(request.downloadId, total));
            File target = new File(spec.destinationFilePath);
            File part = new File(spec.destinationFilePath + ".part");
            long done = 0, reportedAt = 0;
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    long now = System.currentTimeMillis();
                    if (now - reportedAt >= spec.progressInterval) {
                        reportedAt = now;
                        long soFar = done;
                        main.post(() -> spec.downloadCallback.onProgress(request.downloadId, soFar, total));
                    }
                }
            }
            if (!part.renameTo(target)) {
                throw new IOException("cannot move " + part + " to " + target);
            }
            log("download " + request.downloadId + " saved " + target);
            return 200;
        }
    }

    private void log(String message) {
        if (log != null) {
            log.log(message);
        }
    }
}
