/*
 * Shows a two-column grid of wallpapers for one color code passed in the launching intent, fetched
 * page by page from ApiRest.wallpapersByColor. loadData fetches page 0 and replaces the list,
 * while scrolling near the end calls loadMoreData, whose shared callback appends the next page.
 * Both paths insert an advertise-type filler after every six wallpapers, and the grid's span
 * lookup makes every seventh position full width to match. Page and count are shared by both
 * paths, and Page only advances on success, so a failed page is asked for again on the next
 * load-more. Tapping a wallpaper or pressing back goes through an interval-based interstitial
 * before anything else happens.
 */
package com.syrarex.borderlightwallpaper.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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

public class ColorCategoryActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    private Activity activity;
    /**
     * Color code from the intent's "code" extra. It stays 0 when no extras arrive, and load-more
     * is skipped while it is 0.
     */
    private int category;
    /**
     * Index of the next page to request. loadData sets it to 1 after page 0 arrives, and each
     * successful append adds 1.
     */
    private int Page = 0;
    /**
     * Counts the real wallpapers added since the last filler. It carries over between pages so the
     * filler pattern stays aligned when a page is appended. Page and count are reset together when
     * a first page arrives.
     */
    private int count = 0;


    /**
     * Backing list shared with mWallpaperAdapter: real wallpapers plus filler entries whose view
     * type marks them as advertise slots.
     */
    private List<Wallpaper> WallpaperList = new ArrayList<>();
    private WallpaperAdapter mWallpaperAdapter;
    private GridLayoutManager mGridLayoutManager;
    private SwipeRefreshLayout mRefresher;
    private RecyclerView mWallpaperRecyclerView;
    /**
     * Created on the first loadData and reused by later refreshes. Only loadData shows it;
     * load-more uses the refresher spinner instead.
     */
    private LoadingDialog dialog;

    /**
     * Builds the launch intent: "color" becomes the toolbar title and "code" the category sent to
     * the API. It is a static overload, separate from the inherited getIntent() read in onCreate.
     */
    public static Intent getIntent(Context context, String color, int code) {
        Intent intent = new Intent(context, ColorCategoryActivity.class);
        intent.putExtra("color", color);
        intent.putExtra("code", code);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;

        setContentView(R.layout.activity_wallpaper_category);

        Toolbar toolbar = findViewById(R.id.viewToolBarLayout);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setTitle("");
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        try {
            // The banner joins the layout only after an ad loads, replacing whatever the layout
            // held. Any exception while setting it up is printed, and the screen goes on without a
            // banner.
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
        } catch (Exception exception) {
            exception.printStackTrace();
        }


        mRefresher = findViewById(R.id.listRefresher);
        mRefresher.setColorSchemeResources(R.color.colorAccent);

        // A tap waits for the interval interstitial's callback before opening the preview, with
        // the tapped Wallpaper as the "wallpaper" extra.
        mWallpaperAdapter = new WallpaperAdapter(activity, WallpaperList, wallPaper ->
                InterstitialUtilities.create().showInterstitialWithInterval(activity, () -> {
                    Intent intent = new Intent(activity, WallpaperPreviewActivity.class);
                    intent.putExtra("wallpaper", wallPaper);
                    startActivity(intent);
                }));

        mGridLayoutManager = new GridLayoutManager(activity, 2);
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Matches the filler pattern: six wallpapers take one span each, then the filler
                // at index 6 (and 13, 20, ...) spans both columns.
                if (position % 7 == 6) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });

        mWallpaperRecyclerView = findViewById(R.id.listWallpaper);
        mWallpaperRecyclerView.setLayoutManager(mGridLayoutManager);
        mWallpaperRecyclerView.setAdapter(mWallpaperAdapter);
        // onLoadMore is driven by RecyclerLoadMoreListener. The category check keeps it from
        // calling the API before a code has been read.
        mWallpaperRecyclerView.addOnScrollListener(new RecyclerLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (category != 0) {
                    loadMoreData();
                }
            }
        });

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            category = bundle.getInt("code");
            toolbar.setTitle(bundle.getString("color", ""));

            if (NetworkUtilities.isConnectedToNetwork(activity)) {
                loadData();
            } else {
                // Cancelable false leaves the Re-Try button as the only way to close the dialog.
                // Its empty handler still dismisses it, which runs the dismiss listener below.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setCancelable(false).setTitle("Alert!!")
                        .setView(R.layout.layout_no_internet)
                        .setPositiveButton("Re-Try", (dialog, which) -> {
                        });
                Dialog dialog = builder.create();
                dialog.getWindow().setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.ic_section_background));
                // Retries once the button closes the dialog: it loads if the network is back,
                // otherwise it shows the same dialog again, looping until a connection is found.
                dialog.setOnDismissListener(dialog1 ->
                {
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
            mRefresher.setRefreshing(false);
        }
    }

    private void loadData() {
        if (dialog == null) {
            dialog = new LoadingDialog(activity);
        }
        dialog.show();

        // The swipe listener is attached here, so pull-to-refresh only starts working after the
        // first load has begun.
        mRefresher.setOnRefreshListener(this);
        // Always requests page 0. The response replaces the whole list rather than appending to
        // it.
        ApiClient.getClient().create(ApiRest.class).wallpapersByColor(0, category)
                .enqueue(new Callback<List<Wallpaper>>() {
                    @Override
                    public void onResponse(@NonNull Call<List<Wallpaper>> call,
                                           @NonNull Response<List<Wallpaper>> response) {
                        if (response.isSuccessful()) {
                            WallpaperList.clear();
                            Page = 0;
                            count = 0;
                            // Worked example: 14 results give wallpapers at 0-5, a filler at 6,
                            // wallpapers at 7-12, a filler at 13 and wallpapers at 14-15, leaving
                            // count at 2 for the next page. A filler is only added before a
                            // wallpaper, never after the last item.
                            for (Wallpaper model : response.body()) {
                                if (count == 6) {
                                    Wallpaper wallpaper = new Wallpaper();
                                    wallpaper.setViewType(StringUtilities.ADVERTISE_VIEW_TYPE);
                                    WallpaperList.add(wallpaper);
                                    count = 0;
                                }
                                model.setViewType(StringUtilities.WALLPAPER_VIEW_TYPE);
                                WallpaperList.add(model);
                                count += 1;
                            }
                            Page++;
                        }
                        // Runs for unsuccessful status codes too, so the refresher and loading
                        // dialog are cleared whatever the outcome. In that case the list is
                        // unchanged.
                        mWallpaperAdapter.notifyDataSetChanged();
                        mRefresher.setRefreshing(false);

                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<List<Wallpaper>> call,
                                          @NonNull Throwable t) {
                        mRefresher.setRefreshing(false);
                        Toast.makeText(activity, "Something went wrong", Toast.LENGTH_SHORT).show();

                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    private void loadMoreData() {
        mRefresher.setRefreshing(true);
        // Requests the page held in Page. The result goes to the shared callback field, which
        // appends.
        ApiClient.getClient().create(ApiRest.class).wallpapersByColor(Page, category)
                .enqueue(callback);
    }

    /**
     * Appends a page using the same filler rule, continuing from the count left by earlier pages.
     * The list is never cleared here.
     */
    private Callback<List<Wallpaper>> callback = new Callback<List<Wallpaper>>() {
        @Override
        public void onResponse(@NonNull Call<List<Wallpaper>> call,
                               @NonNull Response<List<Wallpaper>> response) {
            if (response.isSuccessful()) {
                for (Wallpaper model : response.body()) {
                    if (count == 6) {
                        Wallpaper wallpaper = new Wallpaper();
                        wallpaper.setViewType(StringUtilities.ADVERTISE_VIEW_TYPE);
                        WallpaperList.add(wallpaper);
                        count = 0;
                    }
                    model.setViewType(StringUtilities.WALLPAPER_VIEW_TYPE);
                    WallpaperList.add(model);
                    count += 1;
                }
                Page++;
            }
            mWallpaperAdapter.notifyDataSetChanged();
            mRefresher.setRefreshing(false);
        }

        @Override
        public void onFailure(@NonNull Call<List<Wallpaper>> call, @NonNull Throwable t) {
            // Failure only stops the spinner. No message is shown, and the list and Page stay as
            // they were.
            mRefresher.setRefreshing(false);
        }
    };

    @Override
    public void onBackPressed() {
        // Back does not call super; the activity finishes only when the interstitial helper
        // invokes onDismiss.
        InterstitialUtilities.create().showInterstitialWithInterval(activity, new OnInterstitialDismissListener() {
            @Override
            public void onDismiss() {
                finish();
            }
        });
    }
}
