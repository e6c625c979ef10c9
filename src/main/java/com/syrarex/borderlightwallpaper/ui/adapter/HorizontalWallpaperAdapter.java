/*
 * Shows up to ten wallpapers in a horizontal strip with a thumbnail, a title and a favourite
 * toggle, and hands a thumbnail tap to the caller's ItemClickListener. Favourite state comes from
 * the shared database helper on every bind and toggle, not from the Wallpaper object. Each entry
 * also reports a view type, which separates advertise entries from wallpaper entries for
 * RecyclerView's recycling.
 */
package com.syrarex.borderlightwallpaper.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.syrarex.borderlightwallpaper.R;
import com.syrarex.borderlightwallpaper.base.BaseApplication;
import com.syrarex.borderlightwallpaper.model.Wallpaper;
import com.syrarex.borderlightwallpaper.utilities.DBHelper;
import com.syrarex.borderlightwallpaper.utilities.StringUtilities;

import java.util.List;

public class HorizontalWallpaperAdapter extends RecyclerView.Adapter<HorizontalWallpaperAdapter.HorizontalWallpaperHolder> {

    private final List<Wallpaper> WallpaperList;
    private final Context context;
    private final ItemClickListener listener;
    /**
     * Fetched once from BaseApplication, so it shares favourites with the other wallpaper
     * adapters.
     */
    private final DBHelper dbHelper;

    public HorizontalWallpaperAdapter(Context context, List<Wallpaper> wallpaperList, ItemClickListener listener) {
        this.WallpaperList = wallpaperList;
        this.context = context;
        this.listener = listener;
        this.dbHelper = BaseApplication.getDbHelper();
    }

    public interface ItemClickListener {
        void onClick(Wallpaper wallpaper);
    }

    public class HorizontalWallpaperHolder extends RecyclerView.ViewHolder {

        ImageView mWallpaperView;
        TextView mWallpaperTitle;
        ImageView mIsFavorite;

        public HorizontalWallpaperHolder(@NonNull View itemView) {
            super(itemView);

            this.mWallpaperView = itemView.findViewById(R.id.viewWallpaper);
            this.mWallpaperTitle = itemView.findViewById(R.id.tvWallpaperTitle);
            this.mIsFavorite = itemView.findViewById(R.id.ivIsFavorite);
        }

        public void setView(Wallpaper wallpaper) {

            // Set on every bind so that a recycled holder reports the wallpaper currently bound.
            mWallpaperView.setOnClickListener(view -> {
                listener.onClick(wallpaper);
            });

            mWallpaperTitle.setText(wallpaper.getTitle());
            // HIGH priority moves these loads ahead of normal-priority Glide requests, and
            // encodeQuality 75 sets the compression Glide uses when it writes a bitmap into its
            // disk cache.
            Glide.with(context)
                    .asBitmap()
                    .priority(Priority.HIGH)
                    .encodeQuality(75)
                    .load(wallpaper.getThumbnail())
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(mWallpaperView);

            // Queried on every bind because a recycled holder may have last shown a wallpaper in
            // the other state.
            mIsFavorite.setImageResource(dbHelper.isFavorite(wallpaper.getId()) ? R.drawable.ic_favorite : R.drawable.ic_non_favorite);

            // Removes by id if the wallpaper is already a favourite and otherwise adds it, then
            // reads the database again so the icon shows the stored result rather than an assumed
            // one.
            mIsFavorite.setOnClickListener(view -> {
                if (dbHelper.isFavorite(wallpaper.getId())) dbHelper.removeFavorite(wallpaper.getId());
                else dbHelper.addFavorite(wallpaper);
                mIsFavorite.setImageResource(dbHelper.isFavorite(wallpaper.getId()) ? R.drawable.ic_favorite : R.drawable.ic_non_favorite);
            });
        }
    }

    @NonNull
    @Override
    public HorizontalWallpaperHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = layoutInflater.inflate(R.layout.layout_horizontal_wallpaper_itemview, parent, false);
        return new HorizontalWallpaperHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull HorizontalWallpaperHolder holder, int position) {
        holder.setView(WallpaperList.get(position));
    }

    @Override
    public int getItemCount() {
        // Never more than ten rows: a list of 14 binds positions 0 to 13 only up to 9, so position
        // always stays inside the list.
        return Math.min(WallpaperList.size(), 10);
    }

    @Override
    public int getItemViewType(int position) {
        // Any value other than ADVERTISE_VIEW_TYPE becomes WALLPAPER_VIEW_TYPE, so exactly two
        // types reach RecyclerView, and it keeps a separate recycle pool for each.
        return WallpaperList.get(position).getViewType() == StringUtilities.ADVERTISE_VIEW_TYPE ? StringUtilities.ADVERTISE_VIEW_TYPE : StringUtilities.WALLPAPER_VIEW_TYPE;
    }
}
