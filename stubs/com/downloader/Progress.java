/*
 * Stand-in for PRDownloader (not served here): a real HTTP download to dirPath/fileName on a worker
 * thread, progress as currentBytes/totalBytes, callbacks on the main thread, onError on any failure.
 */
package com.downloader;

public class Progress {
    public long currentBytes;
    public long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
