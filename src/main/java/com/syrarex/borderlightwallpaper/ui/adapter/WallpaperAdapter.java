/*
 * Fills a RecyclerView from one shared list in which each Wallpaper entry is either a real
 * wallpaper or a placeholder for a native ad, chosen by the entry's own view type. Ad rows start a
 * new ad request each time they are bound and swap the loaded ad into their container. Wallpaper
 * rows show the title and thumbnail, pass taps on the image to the OnWallpaperSelected callback,
 * and switch a favourite flag kept in the application's DBHelper. The list is stored by reference,
 * so the caller must notify the adapter after changing it.
 */
package com.syrarex.borderlightwallpaper.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.syrarex.borderlightwallpaper.R;
import com.syrarex.borderlightwallpaper.base.BaseApplication;
import com.syrarex.borderlightwallpaper.model.Wallpaper;
import com.syrarex.borderlightwallpaper.utilities.DBHelper;
import com.syrarex.borderlightwallpaper.utilities.NativeUtilities;
import com.syrarex.borderlightwallpaper.utilities.StringUtilities;

import java.util.List;

public class WallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Ad placeholders take up entries in this list too, so adapter positions and list indexes are
     * the same and getItemCount counts ad rows.
     */
    private List<Wallpaper> WallpaperList;
    private final OnWallpaperSelected listener;
    private DBHelper dbHelper;

    public WallpaperAdapter(Context context, List<Wallpaper> wallpapers, OnWallpaperSelected listener) {
        WallpaperList = wallpapers;
        this.context = context;
        this.listener = listener;
        // Taken from the application once and shared by every WallpaperHolder for reading and
        // writing favourites.
        dbHelper = BaseApplication.getDbHelper();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Only the view that matches viewType is handed to a holder; the other inflated view is
        // thrown away.
        View viewWallpaper = inflater.inflate(R.layout.layout_wallpaper_itemview, parent, false);
        View viewAds = inflater.inflate(R.layout.layout_advertise_itemview, parent, false);

        switch (viewType) {
            case StringUtilities.ADVERTISE_VIEW_TYPE:
                return new AdvertiseHolder(viewAds);

            case StringUtilities.WALLPAPER_VIEW_TYPE:
                return new WallpaperHolder(viewWallpaper);
        }
        // Not reached in practice, because getItemViewType only ever returns the two types handled
        // above.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The casts below hold because onCreateViewHolder built the holder from this same
        // getItemViewType result.
        switch (getItemViewType(position)) {
            case StringUtilities.ADVERTISE_VIEW_TYPE:
                ((AdvertiseHolder) holder).bindView();
                break;
            case StringUtilities.WALLPAPER_VIEW_TYPE:
                ((WallpaperHolder) holder).setView(WallpaperList.get(position));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return WallpaperList.size();
    }

    // View type 0 is an ad slot, everything else a wallpaper
    @Override
    public int getItemViewType(int position) {
        // Any value other than the ad type falls back to the wallpaper type, so onCreateViewHolder
        // never gets a third type.
        return WallpaperList.get(position).getViewType() == StringUtilities.ADVERTISE_VIEW_TYPE ? StringUtilities.ADVERTISE_VIEW_TYPE : StringUtilities.WALLPAPER_VIEW_TYPE;
    }

    public class AdvertiseHolder extends RecyclerView.ViewHolder {

        private LinearLayout mLayout;

        public AdvertiseHolder(@NonNull View itemView) {
            super(itemView);
            mLayout = itemView.findViewById(R.id.viewAdViewContainer);
        }

        void bindView() {

            // A new AdLoader is built on every bind, so an ad row that scrolls back into view asks
            // for another ad.
            AdLoader.Builder builder = new AdLoader.Builder(context, BaseApplication.getInstance().nativeAd);

            // Each loaded ad is placed in a freshly inflated NativeAdView filled by
            // NativeUtilities. The container is cleared first so it holds one ad even when this
            // holder receives a second ad later.
            builder.forNativeAd(nativeAd -> {
                NativeAdView adView = (NativeAdView) ((LayoutInflater) context.getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_admob_native, null);
                NativeUtilities.populateUnifiedNativeAdView(nativeAd, adView);
                mLayout.removeAllViews();
                mLayout.addView(adView);
            });

            // Video ads in this slot start with sound on.
            VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();
            NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
            builder.withNativeAdOptions(adOptions);

            AdLoader adLoader = builder.build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }

    }

    public class WallpaperHolder extends RecyclerView.ViewHolder {

        ImageView mWallpaperView;
        TextView mWallpaperTitle;
        ImageView mIsFavorite;

        public WallpaperHolder(@NonNull View itemView) {
            super(itemView);
            mWallpaperView = itemView.findViewById(R.id.viewWallpaper);
            mWallpaperTitle = itemView.findViewById(R.id.tvWallpaperTitle);
            mIsFavorite = itemView.findViewById(R.id.ivIsFavorite);
        }

        public void setView(Wallpaper wallpaper) {

            // The listener is replaced on every bind, so a reused holder always reports the
            // wallpaper it shows now.
            mWallpaperView.setOnClickListener(v -> listener.onSelect(wallpaper));

            mWallpaperTitle.setText(wallpaper.getTitle());

            // The thumbnail is loaded as a bitmap at high priority; quality 75 applies when Glide
            // re-encodes the bitmap for its disk cache.
            Glide.with(context).asBitmap().priority(Priority.HIGH).encodeQuality(75)
                    .load(wallpaper.getThumbnail()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(mWallpaperView);

            // The icon is set from the database on every bind, because a recycled holder still
            // shows the previous row's icon.
            mIsFavorite.setImageResource(dbHelper.isFavorite(wallpaper.getId()) ? R.drawable.ic_favorite : R.drawable.ic_non_favorite);

            mIsFavorite.setOnClickListener(v -> {

                // The state is read again at click time rather than cached, and read once more
                // after the write, so the icon matches what was actually stored.
                if (dbHelper.isFavorite(wallpaper.getId())) {
                    dbHelper.removeFavorite(wallpaper.getId());
                } else {
                    dbHelper.addFavorite(wallpaper);
                }
                mIsFavorite.setImageResource(dbHelper.isFavorite(wallpaper.getId()) ? R.drawable.ic_favorite : R.drawable.ic_non_favorite);
            });
        }
    }

    public interface OnWallpaperSelected {
        void onSelect(Wallpaper wallpaper);
    }
}
