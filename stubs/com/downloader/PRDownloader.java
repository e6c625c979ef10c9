/*
 * Stand-in for PRDownloader (not served here): a real HTTP download to dirPath/fileName on a worker
 * thread, progress as currentBytes/totalBytes, callbacks on the main thread, onError on any failure.
 */
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class PRDownloader {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final AtomicInteger IDS = new AtomicInteger();

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    public static class DownloadRequestBuilder {
        private final String url, dirPath, fileName;

        DownloadRequestBuilder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public DownloadRequest build() {
            return new DownloadRequest(url, dirPath, fileName);
        }
    }

    public static class DownloadRequest {
        private final Handler main = new Handler(Looper.getMainLooper());
        private final String url, dirPath, fileName;
        private OnProgressListener progressListener;

        DownloadRequest(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public DownloadRequest setOnProgressListener(OnProgressListener listener) {
            this.progressListener = listener;
            return this;
        }

        /** Writes to a .temp file first, so the target appears only once it is whole. */
        public int start(OnDownloadListener listener) {
            // Ids here just count up from 1, one per start call. The library derives the id from
            // url, dirPath and fileName instead, so a repeated request gets the same id.
            int id = IDS.incrementAndGet();
            EXECUTOR.execute(() -> {
                File target = new File(dirPath, fileName);
                File temp = new File(dirPath, fileName + ".temp");
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(20000);
                    connection.setReadTimeout(20000);
                    int code = connection.getResponseCode();
                    if (code / 100 != 2) throw new java.io.IOException("HTTP " + code);
                    long total = connection.getContentLengthLong();
                    long done = 0;
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            if (progressListener != null && total > 0) {
                                Progress progress = new Progress(done, total);
                                main.post(() -> progressListener.onProgress(progress));
                            }
                        }
                    }
                    if (!temp.renameTo(target)) throw new java.io.IOException("cannot write " + target);
                    main.post(listener::onDownloadComplete);
                } catch (Exception e) {
                    temp.delete();
                    Error error = new Error(e);
                    main.post(() -> listener.onError(error));
                }
            });
            return id;
        }
    }
}
