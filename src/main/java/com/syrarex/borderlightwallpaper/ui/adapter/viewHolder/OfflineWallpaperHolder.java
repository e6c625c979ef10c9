/*
 * Binds one item of an offline wallpaper grid from a source string. Taps on the image, share icon
 * and delete icon go to the OfflineEventListener, and Glide then loads the image. It works like
 * the horizontal holder except that it caches only the decoded image.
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

public class OfflineWallpaperHolder extends RecyclerView.ViewHolder {


    private final ImageView mShareImage;
    private final ImageView mDeleteImage;
    private final ImageView mWallpaperView;

    public OfflineWallpaperHolder(@NonNull View itemView) {
        super(itemView);

        mShareImage = itemView.findViewById(R.id.ivIsShare);
        mDeleteImage = itemView.findViewById(R.id.ivIsDelete);
        mWallpaperView = itemView.findViewById(R.id.viewWallpaper);
    }

    /**
     * The click handlers are attached before the image load starts, so taps work while the
     * thumbnail is still loading; the index passed to onDelete is fixed at bind time.
     */
    public void bindView(String src, int index, OfflineEventListener listener) {

        mWallpaperView.setOnClickListener(v -> listener.onPreview(src));

        mShareImage.setOnClickListener(v -> listener.onShare(src));
        mDeleteImage.setOnClickListener(v -> listener.onDelete(src, index));

        // RESOURCE keeps only the decoded, transformed image on disk, not the original source
        // data.
        Glide.with(itemView.getContext()).asBitmap().priority(Priority.HIGH).load(src)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(mWallpaperView);
    }
}
