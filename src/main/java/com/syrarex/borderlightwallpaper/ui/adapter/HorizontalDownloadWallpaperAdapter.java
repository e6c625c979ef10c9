/*
 * Shows at most ten downloaded wallpaper paths in a horizontal strip, leaving each row's drawing
 * and its preview, delete and share callbacks to the shared HorizontalDownloadWallpaperHolder. The
 * adapter itself only sizes the list and passes each path, its index and the listener to the
 * holder.
 */
package com.syrarex.borderlightwallpaper.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syrarex.borderlightwallpaper.R;
import com.syrarex.borderlightwallpaper.ui.adapter.viewHolder.HorizontalDownloadWallpaperHolder;

import java.util.List;

public class HorizontalDownloadWallpaperAdapter extends RecyclerView.Adapter<HorizontalDownloadWallpaperHolder> {

    private final List<String> list;
    private final OfflineEventListener onItemClickListener;

    public HorizontalDownloadWallpaperAdapter(List<String> list, OfflineEventListener onItemClickListener) {
        this.list = list;
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public HorizontalDownloadWallpaperHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = layoutInflater.inflate(R.layout.layout_horizontal_offline_wallpaper_itemview, parent, false);
        return new HorizontalDownloadWallpaperHolder(root);
    }

    @Override
    public void onBindViewHolder(HorizontalDownloadWallpaperHolder holder, int position) {
        // The index is passed along so that a delete from the row can report which position it
        // removed.
        holder.bind(list.get(position), position, onItemClickListener);
    }

    @Override
    public int getItemCount() {
        // Caps the strip at ten rows: with 25 paths only positions 0 to 9 are created and bound,
        // and later paths never appear here.
        return Math.min(list.size(), 10);
    }
}
