/*
 * Stand-in for PRDownloader (not served here): a real HTTP download to dirPath/fileName on a worker
 * thread, progress as currentBytes/totalBytes, callbacks on the main thread, onError on any failure.
 */
package com.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
