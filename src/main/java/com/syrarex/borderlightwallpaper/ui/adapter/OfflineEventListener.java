/*
 * Row actions on a downloaded wallpaper, each identified by its file path.
 */
package com.syrarex.borderlightwallpaper.ui.adapter;

public interface OfflineEventListener {
    void onPreview(String path);

    void onDelete(String path, int position);

    void onShare(String path);
}
