/*
 * Shows the wallpapers of one category in a paged two-column grid, with a full-width ad
 * placeholder after every six wallpapers. The Category comes from the "category" extra. loadData
 * fetches page 0 and rebuilds the list, while loadMoreData, triggered by the scroll listener,
 * appends page Page. Both share WallpaperList, Page and count, and count carries over between
 * pages so the ad spacing continues. Swipe-to-refresh runs loadData again, and tapping a wallpaper
 * opens WallpaperPreviewActivity after the interstitial step.
 */
package com.syrarex.borderlightwallpaper.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.syrarex.borderlightwallpaper.R;
import com.syrarex.borderlightwallpaper.base.BaseApplication;
import com.syrarex.borderlightwallpaper.model.Category;
import com.syrarex.borderlightwallpaper.model.Wallpaper;
import com.syrarex.borderlightwallpaper.network.ApiClient;
import com.syrarex.borderlightwallpaper.network.ApiRest;
import com.syrarex.borderlightwallpaper.ui.adapter.WallpaperAdapter;
import com.syrarex.borderlightwallpaper.ui.dialog.LoadingDialog;
import com.syrarex.borderlightwallpaper.utilities.InterstitialUtilities;
import com.syrarex.borderlightwallpaper.utilities.NetworkUtilities;
import com.syrarex.borderlightwallpaper.utilities.OnInterstitialDismissListener;
import com.syrarex.borderlightwallpaper.utilities.StringUtilities;
import com.syrarex.borderlightwallpaper.widget.RecyclerLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressWarnings("deprecation")
public class WallpaperCategoryActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private Activity activity;
    private WallpaperAdapter mWallpaperAdapter;
    private Category category;
    /**
     * Wallpapers and ad placeholders in display order. The adapter is built over this list, and
     * each change to it is followed by notifyDataSetChanged.
     */
    private final List<Wallpaper> WallpaperList = new ArrayList<>();
    private SwipeRefreshLayout mRefresher;
    /**
     * Created lazily on the first loadData and reused by later refreshes, so a pull-to-refresh
     * shows it as well.
     */
    private LoadingDialog dialog;
    /**
     * Page is the next page number for loadMoreData to request. count is the number of wallpapers
     * added since the last ad placeholder, from 0 to 6.
     */
    private int Page = 0, count = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_wallpaper_category);

        final Toolbar toolbar = findViewById(R.id.viewToolBarLayout);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setTitle("");
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        try {
            final LinearLayout adLayout = findViewById(R.id.viewBannerLayout);
            final AdView adView = new AdView(activity);
            adView.setAdUnitId(BaseApplication.getInstance().bannerAd);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adLayout.removeAllViews();
                    adLayout.addView(adView);
                }
            });
            adView.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }

        mRefresher = findViewById(R.id.listRefresher);
        mRefresher.setColorSchemeResources(R.color.colorAccent);

        // Opening the preview waits for the interstitial dismiss callback. The selected Wallpaper
        // is passed as the "wallpaper" extra.
        mWallpaperAdapter = new WallpaperAdapter(activity, WallpaperList, new WallpaperAdapter.OnWallpaperSelected() {
            @Override
            public void onSelect(final Wallpaper wallpaper) {
                InterstitialUtilities.create().showInterstitialWithInterval(activity, new OnInterstitialDismissListener() {
                    @Override
                    public void onDismiss() {
                        Intent intent = new Intent(activity, WallpaperPreviewActivity.class);
                        intent.putExtra("wallpaper", wallpaper);
                        startActivity(intent);
                    }
                });
            }
        });

        final GridLayoutManager manager = new GridLayoutManager(activity, 2);
        // Matches the pattern that loadData and loadMoreData build: wallpapers at positions 0 to
        // 5, an ad at 6, wallpapers at 7 to 12, an ad at 13. Positions 6, 13, 20 and so on
        // therefore span both columns.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // Every seventh item is an ad slot spanning both columns
                return i % 7 == 6 ? 2 : 1;
            }
        });

        final RecyclerView mWallpaperListView = findViewById(R.id.listWallpaper);
        mWallpaperListView.setLayoutManager(manager);
        mWallpaperListView.setAdapter(mWallpaperAdapter);
        // Checks category because it is set only when the launching intent has extras. Without
        // extras, no page is ever requested.
        mWallpaperListView.addOnScrollListener(new RecyclerLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (category != null) {
                    loadMoreData();
                }
            }
        });

        Bundle args = getIntent().getExtras();
        if (args != null) {
            category = (Category) args.getSerializable("category");
            toolbar.setTitle(category.getTitle());
            if (NetworkUtilities.isConnectedToNetwork(activity)) {
                loadData();
            } else {
                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                // The empty Re-Try handler still dismisses this non-cancelable dialog, which fires
                // the dismiss listener below, so each press checks the connection again.
                alertDialog.setCancelable(false)
                        .setTitle("Alert!!")
                        .setView(R.layout.layout_no_internet)
                        .setPositiveButton("Re-Try", (dialog, which) -> {
                        });
                final Dialog dialog = alertDialog.create();
                dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_section_background));
                // Keep re-showing the dialog until a connection is available
                dialog.setOnDismissListener(dialog1 -> {
                    if (NetworkUtilities.isConnectedToNetwork(activity)) {
                        loadData();
                    } else {
                        dialog.show();
                    }
                });
                dialog.show();
            }
        }
    }

    @Override
    public void onRefresh() {
        if (NetworkUtilities.isConnectedToNetwork(activity)) {
            // loadData asks for the first page again. Page and count go back to 0 only when it
            // arrives, so a failed refresh keeps the list and the paging that goes with it.
            loadData();
        } else {
            Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
            // No request will end the spinner that the swipe started, so it is stopped here.
            mRefresher.setRefreshing(false);
        }
    }

    private void loadData() {
        if (dialog == null) {
            dialog = new LoadingDialog(activity);
        }
        dialog.show();
        // The refresh listener is attached during the first load, so swipes reach onRefresh only
        // after loadData has run once.
        mRefresher.setOnRefreshListener(this);

        // Always requests page 0. An unsuccessful response leaves the list as it was, but it still
        // stops the spinner and closes the dialog.
        ApiClient.getClient().create(ApiRest.class).wallpapersByCategory(0, category.getId()).enqueue(new Callback<List<Wallpaper>>() {
            @Override
            public void onResponse(@NonNull Call<List<Wallpaper>> call, @NonNull Response<List<Wallpaper>> response) {
                if (response.isSuccessful()) {
                    WallpaperList.clear();
                    Page = 0;
                    count = 0;
                    for (Wallpaper wallpaper : response.body()) {
                        // Insert an ad placeholder after every six wallpapers
                        if (count == 6) {
                            // The ad goes in before the seventh wallpaper. A batch that ends on
                            // exactly six wallpapers gets no trailing ad until more arrive.
                            Wallpaper ad = new Wallpaper();
                            ad.setViewType(StringUtilities.ADVERTISE_VIEW_TYPE);
                            WallpaperList.add(ad);
                            count = 0;
                        }
                        wallpaper.setViewType(StringUtilities.WALLPAPER_VIEW_TYPE);
                        WallpaperList.add(wallpaper);
                        count++;
                    }
                    // After page 0 succeeds, Page becomes 1, which is the first page loadMoreData
                    // asks for.
                    Page++;
                }
                mWallpaperAdapter.notifyDataSetChanged();
                mRefresher.setRefreshing(false);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<Wallpaper>> call, @NonNull Throwable t) {
                mRefresher.setRefreshing(false);
                Toast.makeText(activity, "Something went wrong", Toast.LENGTH_SHORT).show();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    private void loadMoreData() {
        // The swipe spinner also serves as the load-more indicator, and both callbacks turn it
        // off.
        mRefresher.setRefreshing(true);
        // count is not reset here, so ad spacing continues from the previous page. For example,
        // ten items on page 0 give W0 to W5, an ad, then W6 to W9 with count 4. The third
        // wallpaper of the next page then gets an ad before it.
        ApiClient.getClient().create(ApiRest.class).wallpapersByCategory(Page, category.getId()).enqueue(new Callback<List<Wallpaper>>() {
            @Override
            public void onResponse(@NonNull Call<List<Wallpaper>> call, @NonNull Response<List<Wallpaper>> response) {
                if (response.isSuccessful()) {
                    for (Wallpaper wallpaper : response.body()) {
                        // Insert an ad placeholder after every six wallpapers
                        if (count == 6) {
                            Wallpaper ad = new Wallpaper();
                            ad.setViewType(StringUtilities.ADVERTISE_VIEW_TYPE);
                            WallpaperList.add(ad);
                            count = 0;
                        }
                        wallpaper.setViewType(StringUtilities.WALLPAPER_VIEW_TYPE);
                        WallpaperList.add(wallpaper);
                        count++;
                    }
                    // Page moves on only after a success, so after a failure the next scroll asks
                    // for the same page again.
                    Page++;
                }
                mWallpaperAdapter.notifyDataSetChanged();
                mRefresher.setRefreshing(false);
            }

            @Override
            public void onFailure(@NonNull Call<List<Wallpaper>> call, @NonNull Throwable t) {
                // A failure here shows no toast, and the list keeps what it already had.
                mRefresher.setRefreshing(false);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // As with the toolbar arrow, system back finishes the activity only through the
        // interstitial dismiss callback.
        InterstitialUtilities.create().showInterstitialWithInterval(activity, new OnInterstitialDismissListener() {
            @Override
            public void onDismiss() {
                finish();
            }
        });
    }
}
