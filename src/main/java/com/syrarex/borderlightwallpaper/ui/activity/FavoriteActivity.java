/*
 * Shows the user's saved favorite wallpapers in a two-column grid, built from rows the app
 * database returns as a cursor. onCreate sets the layout and runs initView. initView opens the
 * cursor and wires the toolbar back arrow, a text that opens ImageWallpaperActivity through the
 * interstitial helper, and a banner ad. It then calls getWallpaperList, which turns each row into
 * a Wallpaper, closes the cursor and hands the list to FavoriteAdapter. The empty-state layout is
 * shown only when no rows came back, and back navigation finishes through the interstitial
 * helper's callback.
 */
package com.syrarex.borderlightwallpaper.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.syrarex.borderlightwallpaper.R;
import com.syrarex.borderlightwallpaper.base.BaseApplication;
import com.syrarex.borderlightwallpaper.model.Wallpaper;
import com.syrarex.borderlightwallpaper.ui.adapter.FavoriteAdapter;
import com.syrarex.borderlightwallpaper.utilities.DatabaseUtilities;
import com.syrarex.borderlightwallpaper.utilities.InterstitialUtilities;
import com.syrarex.borderlightwallpaper.utilities.StringUtilities;

import java.util.ArrayList;
import java.util.List;

public class FavoriteActivity extends AppCompatActivity {

    /**
     * Kept so lambdas and the anonymous ad listener can pass this screen as a Context.
     */
    private Activity activity;
    /**
     * Assigned in initView and read then closed by getWallpaperList, so initView must open it
     * before the list is built.
     */
    private Cursor cursor;

    private LinearLayout mEmptyLayout;
    private RecyclerView mWallpaperRecyclerView;

    /**
     * Filled by getWallpaperList and passed to the adapter as the same list object.
     */
    private final List<Wallpaper> WallpaperList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_favorite);
        runOnUiThread(this::initView);
    }
    
    private void initView() {
        // The cursor is read once and closed in getWallpaperList, so this screen does not pick up
        // favorites changed while it stays open.
        this.cursor = BaseApplication.getDbHelper().getFavoriteWallpapers(activity);

        Toolbar toolbar = findViewById(R.id.viewToolBarLayout);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        // Starting ImageWallpaperActivity is passed as the callback, so the interstitial helper
        // controls when the new screen opens.
        findViewById(R.id.viewWatchVideoText).setOnClickListener(v ->
                InterstitialUtilities.create().showInterstitialWithInterval(activity,
                        () -> startActivity(new Intent(activity, ImageWallpaperActivity.class))
                ));

        // Any exception while setting up the ad is caught and printed, so ad setup cannot stop the
        // grid below from loading.
        try {
            LinearLayout mAdsContainer = findViewById(R.id.viewBannerLayout);
            AdView mAdView = new AdView(activity);
            mAdView.setAdUnitId(BaseApplication.getInstance().bannerAd);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // The banner is added only once an ad has loaded, replacing whatever the
                    // container held until then.
                    mAdsContainer.removeAllViews();
                    mAdsContainer.addView(mAdView);
                }
            });
            mAdView.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }

        mEmptyLayout = findViewById(R.id.viewBuyStickerLayout);

        // A span count of 2 lays out the favorites two per row.
        GridLayoutManager manager = new GridLayoutManager(activity, 2);
        mWallpaperRecyclerView = findViewById(R.id.listWallpaper);
        mWallpaperRecyclerView.setLayoutManager(manager);

        getWallpaperList();
    }

    private void getWallpaperList() {

        // moveToFirst returns false on an empty result, so the loop is skipped and the list stays
        // empty.
        if (cursor.moveToFirst()) {
            do {
                Wallpaper wallpaper = new Wallpaper();

                wallpaper.setId(cursor.getInt(cursor.getColumnIndex(DatabaseUtilities.FAVORITE_WALLPAPER_Id)));
                wallpaper.setTitle(cursor.getString(cursor.getColumnIndex(DatabaseUtilities.FAVORITE_WALLPAPER_Title)));
                wallpaper.setTags(cursor.getString(cursor.getColumnIndex(DatabaseUtilities.FAVORITE_WALLPAPER_Tags)));
                wallpaper.setDownloads(cursor.getInt(cursor.getColumnIndex(DatabaseUtilities.FAVORITE_WALLPAPER_Downloads)));
                // Any stored value that differs from StringUtilities.TAG_BOOLEAN_FALSE marks the
                // wallpaper as premium, not only one specific true value.
                wallpaper.setPremium(cursor.getInt(cursor.getColumnIndex(DatabaseUtilities.FAVORITE_WALLPAPER_Premium)) != StringUtilities.TAG_BOOLEAN_FALSE);
                wallpaper.setResolution(cursor.getString(cursor.getColumnIndex(DatabaseUtilities.FAVORITE_WALLPAPER_Resolution)));
                wallpaper.setImage(cursor.getString(cursor.getColumnIndex(DatabaseUtilities.FAVORITE_WALLPAPER_Image)));
                wallpaper.setOriginal(cursor.getString(cursor.getColumnIndex(DatabaseUtilities.FAVORITE_WALLPAPER_Original)));
                wallpaper.setThumbnail(cursor.getString(cursor.getColumnIndex(DatabaseUtilities.FAVORITE_WALLPAPER_Thumbnail)));
                wallpaper.setCreated(cursor.getString(cursor.getColumnIndex(DatabaseUtilities.FAVORITE_WALLPAPER_Created)));
                wallpaper.setSize(cursor.getString(cursor.getColumnIndex(DatabaseUtilities.FAVORITE_WALLPAPER_Size)));

                WallpaperList.add(wallpaper);
            } while (cursor.moveToNext());
        }

        // The rows have already been copied into Wallpaper objects, so the adapter built next
        // never reads the cursor.
        cursor.close();

        FavoriteAdapter adapter = new FavoriteAdapter(WallpaperList, activity);
        mWallpaperRecyclerView.setAdapter(adapter);

        // With zero favorites the grid gets an empty adapter and the empty-state layout is shown
        // instead.
        if (WallpaperList.size() > 0) mEmptyLayout.setVisibility(View.GONE);
        else mEmptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // finish is passed as the callback, so leaving the screen waits on the interstitial
        // helper.
        InterstitialUtilities.create().showInterstitialWithInterval(activity, this::finish);
    }
}
