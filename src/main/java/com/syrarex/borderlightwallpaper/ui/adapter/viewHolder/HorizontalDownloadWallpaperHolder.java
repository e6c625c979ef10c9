/*
 * Binds one item of a horizontal list of downloaded wallpapers that are identified only by a
 * source string. Glide loads the image, and taps on the image, share icon and delete icon go to
 * the OfflineEventListener with that source.
 */
package com.syrarex.borderlightwallpaper.ui.adapter.viewHolder;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.syrarex.borderlightwallpaper.R;
import com.syrarex.borderlightwallpaper.ui.adapter.OfflineEventListener;

public class HorizontalDownloadWallpaperHolder extends RecyclerView.ViewHolder {

    private final ImageView mWallpaperImage;
    private final ImageView mShareImage;
    private final ImageView mDeleteImage;

    public HorizontalDownloadWallpaperHolder(@NonNull View itemView) {
        super(itemView);

        mWallpaperImage = itemView.findViewById(R.id.viewWallpaper);
        mShareImage = itemView.findViewById(R.id.ivIsShare);
        mDeleteImage = itemView.findViewById(R.id.ivIsDelete);
    }

    /**
     * The index is fixed when the row is bound and passed to onDelete, so it stays right only if
     * rows are rebound after items move.
     */
    public void bind(String src, int index, OfflineEventListener listener) {

        // AUTOMATIC lets Glide choose what to cache on disk based on where src comes from.
        Glide.with(itemView.getContext()).asBitmap().priority(Priority.HIGH).load(src)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(mWallpaperImage);

        mWallpaperImage.setOnClickListener(v -> listener.onPreview(src));
        mShareImage.setOnClickListener(v -> listener.onShare(src));
        mDeleteImage.setOnClickListener(v -> listener.onDelete(src, index));
    }
}
