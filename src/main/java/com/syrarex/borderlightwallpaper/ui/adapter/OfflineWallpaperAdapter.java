/*
 * Shows every downloaded wallpaper path as a row, without the ten-row cap of the horizontal
 * variant. Each bind hands the path, its index and the shared OfflineEventListener to
 * OfflineWallpaperHolder, which handles the drawing and the preview, delete and share actions.
 */
package com.syrarex.borderlightwallpaper.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syrarex.borderlightwallpaper.R;
import com.syrarex.borderlightwallpaper.ui.adapter.viewHolder.OfflineWallpaperHolder;

import java.util.List;

public class OfflineWallpaperAdapter extends RecyclerView.Adapter<OfflineWallpaperHolder> {

    private final List<String> mWallpapers;
    private final OfflineEventListener listener;

    public OfflineWallpaperAdapter(List<String> wallpapers, OfflineEventListener listener) {
        this.mWallpapers = wallpapers;
        this.listener = listener;
    }

    @NonNull
    @Override
    public OfflineWallpaperHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = layoutInflater.inflate(R.layout.layout_offline_wallpaper_itemview, parent, false);
        return new OfflineWallpaperHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull OfflineWallpaperHolder holder, int position) {
        // The index is fixed at bind time, so after the caller removes a path from this list it
        // must notify the adapter so the remaining rows are rebound with their new positions.
        holder.bindView(mWallpapers.get(position), position, listener);
    }

    @Override
    public int getItemCount() {
        return mWallpapers.size();
    }
}
