/*
 * Shows wallpapers as rows with a thumbnail, a title and a favourite toggle, and opens
 * WallpaperPreviewActivity when the thumbnail is tapped. Favourite state is not read from the
 * Wallpaper objects: each bind and each toggle asks the database helper taken from
 * BaseApplication, so the icon follows what the database holds. The list is shown as given, by
 * reference, and the adapter never edits it.
 */
package com.syrarex.borderlightwallpaper.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.syrarex.borderlightwallpaper.R;
import com.syrarex.borderlightwallpaper.base.BaseApplication;
import com.syrarex.borderlightwallpaper.model.Wallpaper;
import com.syrarex.borderlightwallpaper.ui.activity.WallpaperPreviewActivity;
import com.syrarex.borderlightwallpaper.utilities.DBHelper;

import java.util.List;

public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.WallpaperHolder> {

    private List<Wallpaper> WallpaperList;
    private Context context;
    /**
     * Fetched once in the constructor from the application, so this adapter and the other
     * wallpaper adapters work on the same favourites store.
     */
    private DBHelper dbHelper;

    public FavoriteAdapter(List<Wallpaper> wallpaperList, Context context) {
        this.WallpaperList = wallpaperList;
        this.context = context;
        dbHelper = BaseApplication.getDbHelper();
    }

    public class WallpaperHolder extends RecyclerView.ViewHolder{

        ImageView mWallpaperView;
        TextView mWallpaperTitle;
        ImageView mIsFavorite;

        public WallpaperHolder(@NonNull View itemView) {
            super(itemView);

            this.mWallpaperView = itemView.findViewById(R.id.viewWallpaper);
            this.mWallpaperTitle = itemView.findViewById(R.id.tvWallpaperTitle);
            this.mIsFavorite = itemView.findViewById(R.id.ivIsFavorite);
        }

        public void setView(Wallpaper wallpaper){

            // Listeners are set again on every bind so that a recycled holder acts on the
            // wallpaper now bound, not on the one it showed before; the wallpaper is sent as the
            // "wallpaper" extra for the preview screen to read.
            mWallpaperView.setOnClickListener(view -> {
                Intent intent = new Intent(context, WallpaperPreviewActivity.class);
                intent.putExtra("wallpaper", wallpaper);
                context.startActivity(intent);
            });

            mWallpaperTitle.setText(wallpaper.getTitle());
            // asBitmap decodes a single still image, and AUTOMATIC lets Glide pick what to cache
            // on disk depending on where the thumbnail comes from.
            Glide.with(context).asBitmap()
                    .load(wallpaper.getThumbnail())
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(mWallpaperView);

            // The database is queried on every bind because a recycled holder may have last shown
            // a wallpaper with the opposite state.
            mIsFavorite.setImageResource( dbHelper.isFavorite(wallpaper.getId()) ? R.drawable.ic_favorite : R.drawable.ic_non_favorite);

            mIsFavorite.setOnClickListener(view -> {
                // Toggles from the stored state: a favourite is removed by id, and otherwise the
                // whole Wallpaper is added.
                if(dbHelper.isFavorite(wallpaper.getId())) dbHelper.removeFavorite(wallpaper.getId());
                else dbHelper.addFavorite(wallpaper);
                // Re-reads the database after the change instead of flipping the icon, so the icon
                // matches the stored state even if the add or remove did not take effect.
                mIsFavorite.setImageResource( dbHelper.isFavorite(wallpaper.getId()) ? R.drawable.ic_favorite : R.drawable.ic_non_favorite);
            });
        }
    }

    @NonNull
    @Override
    public WallpaperHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = layoutInflater.inflate(R.layout.layout_wallpaper_itemview, parent, false);
        return new WallpaperHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull WallpaperHolder holder, int position) {
        holder.setView(WallpaperList.get(position));
    }

    @Override
    public int getItemCount() {
        return WallpaperList.size();
    }
}
