/*
 * Shows a two-column grid of wallpapers sorted by the orderBy value, under a banner that is put
 * into its container only once an ad has loaded. onCreate either calls loadData or shows a
 * no-connection dialog that retries it when dismissed. loadData installs the pull-to-refresh
 * listener and replaces the grid with page 0, and reaching the end of the grid calls loadMoreData
 * to append the next page. Page and count are shared by both loaders, so paging and the ad slot at
 * every seventh position carry on across pages. Opening a wallpaper and going back both wait for
 * the interstitial helper's dismiss callback.
 */
package com.syrarex.borderlightwallpaper.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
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

/**
 * Grid of the latest wallpapers, paged through wallpapersAll with the fixed order and led by a
 * banner ad.
 */
public class LatestWallpaperActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Sort key sent with every request, the first page and later ones alike; nothing here changes
     * it.
     */
    private String orderBy = "created";
    private GridLayoutManager mGridLayoutManager;
    private RecyclerView mWallpaperRecyclerView;
    private SwipeRefreshLayout mRefresher;
    private WallpaperAdapter mWallpaperAdapter;
    private List<Wallpaper> WallpaperList = new ArrayList<>();
    /**
     * Page is the page loadMoreData asks for next, 1 once the first page arrives; count is the
     * number of wallpapers added since the last ad slot, carried across pages.
     */
    private int Page = 0, count = 0;
    /**
     * Created on the first loadData and reused by later refreshes.
     */
    private LoadingDialog dialog;
    private Activity activity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;

        // The activity_wallpaper_category layout must provide the toolbar, banner container,
        // refresher and grid ids looked up below.
        setContentView(R.layout.activity_wallpaper_category);

        Toolbar toolbar = findViewById(R.id.viewToolBarLayout);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setTitle("Latest");
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        // Any exception while setting up the banner is only printed, and the rest of onCreate
        // still runs.
        try {
            final LinearLayout adLayout = findViewById(R.id.viewBannerLayout);
            final AdView adView = new AdView(activity);
            adView.setAdUnitId(BaseApplication.getInstance().bannerAd);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // The container's children are replaced only once an ad has loaded, so when
                    // loading fails the layout keeps what it already held.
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

        mWallpaperAdapter = new WallpaperAdapter(activity, WallpaperList, new WallpaperAdapter.OnWallpaperSelected() {
            @Override
            public void onSelect(Wallpaper wallpaper) {
                // The preview starts only from the dismiss callback, with the tapped wallpaper
                // passed as the "wallpaper" extra.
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

        // Two columns: an ordinary item takes one span, and the lookup gives ad slots both.
        mGridLayoutManager = new GridLayoutManager(activity, 2);
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // every seventh item (the ad slot) spans the full width
                return (position % 7 == 6 ? 2 : 1);
            }
        });

        mWallpaperRecyclerView = findViewById(R.id.listWallpaper);
        mWallpaperRecyclerView.setLayoutManager(mGridLayoutManager);
        mWallpaperRecyclerView.setAdapter(mWallpaperAdapter);


        mWallpaperRecyclerView.addOnScrollListener(new RecyclerLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // WallpaperList is only assigned where it is declared, so this condition holds and
                // loadMoreData runs with no connection check; a failed request only stops the
                // spinner.
                if (WallpaperList != null) {
                    loadMoreData();
                }
            }
        });


        // Offline at start, a non-cancelable dialog is shown instead. Its Re-Try button has an
        // empty handler but still dismisses the dialog, and the dismiss listener then loads or
        // shows the dialog again.
        if (NetworkUtilities.isConnectedToNetwork(activity)) {
            loadData();
        } else {
            AlertDialog.Builder alert = new AlertDialog.Builder(activity);
            alert.setCancelable(false).setTitle("Alert!!").setView(R.layout.layout_no_internet)
                    .setPositiveButton("Re-Try", (dialog, which) -> {

                    });
            AlertDialog dialog = alert.create();
            dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_section_background));
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (NetworkUtilities.isConnectedToNetwork(activity)) {
                        loadData();
                    } else {
                        // Refers to the local AlertDialog, not the LoadingDialog field named
                        // dialog.
                        dialog.show();
                    }
                }
            });
            dialog.show();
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
            // Nothing is requested, so the pull gesture's spinner is stopped here.
            mRefresher.setRefreshing(false);
        }
    }

    /**
     * Requests the first page and replaces the grid. It serves both the first load and
     * pull-to-refresh.
     */
    private void loadData() {
        if (dialog == null) dialog = new LoadingDialog(activity);
        dialog.show();

        // Registering here means a pull runs no callback until the first load has been started.
        mRefresher.setOnRefreshListener(this);
        ApiRest service = ApiClient.getClient().create(ApiRest.class);
        // Always page 0; loadMoreData continues from Page.
        Call<List<Wallpaper>> call = service.wallpapersAll(orderBy, 0);
        call.enqueue(new Callback<List<Wallpaper>>() {
            @Override
            public void onResponse(@NonNull Call<List<Wallpaper>> call, @NonNull Response<List<Wallpaper>> response) {
                if (response.isSuccessful()) {
                    // Cleared only on success, so an unsuccessful status leaves the old grid
                    // showing.
                    WallpaperList.clear();
                    Page = 0;
                    count = 0;
                    for (Wallpaper wallpaper : response.body()) {
                        // insert an ad slot after every six wallpapers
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
                    // Becomes 1 after the first page, even when the body is an empty list.
                    Page++;
                }

                // Also reached for unsuccessful responses, which stop both spinners without a
                // toast.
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

    /**
     * Requests page Page with the same order and appends it, using the refresher's spinner as its
     * only progress indicator.
     */
    private void loadMoreData() {
        mRefresher.setRefreshing(true);
        ApiRest service = ApiClient.getClient().create(ApiRest.class);
        Call<List<Wallpaper>> call = service.wallpapersAll(orderBy, Page);
        call.enqueue(new Callback<List<Wallpaper>>() {
            @Override
            public void onResponse(@NonNull Call<List<Wallpaper>> call, @NonNull Response<List<Wallpaper>> response) {
                if (response.isSuccessful()) {
                    // count carries over, so ad slots stay at indices 6, 13, 20 and so on. For
                    // example, a first page of 12 ends with 13 items and count 6, so this loop
                    // first adds the ad at index 13 and then the first new wallpaper at 14.
                    for (Wallpaper wallpaper : response.body()) {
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
                    // Advanced only on success, so an error status makes the next scroll ask for
                    // the same page again.
                    Page++;
                }
                mWallpaperAdapter.notifyDataSetChanged();
                mRefresher.setRefreshing(false);
            }

            @Override
            public void onFailure(@NonNull Call<List<Wallpaper>> call, @NonNull Throwable t) {
                // The failed page is dropped without a message; Page is unchanged, so it is
                // retried on the next scroll to the end.
                mRefresher.setRefreshing(false);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // finish runs only from the dismiss callback, which the toolbar arrow also goes through.
        InterstitialUtilities.create().showInterstitialWithInterval(activity, new OnInterstitialDismissListener() {
            @Override
            public void onDismiss() {
                finish();
            }
        });
    }
}
