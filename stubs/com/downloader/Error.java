/*
 * Stand-in for PRDownloader (not served here): a real HTTP download to dirPath/fileName on a worker
 * thread, progress as currentBytes/totalBytes, callbacks on the main thread, onError on any failure.
 */
package com.downloader;

public class Error {
    private final Exception cause;

    public Error(Exception cause) {
        this.cause = cause;
    }

    @Override
    public String toString() {
        return String.valueOf(cause);
    }
}
