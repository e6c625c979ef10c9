/*
 * Shows a horizontal strip of categories above a two-column grid of random wallpapers, both
 * fetched with Retrofit. At start-up loadCategory runs first. From both its success and failure
 * paths it either calls loadData or shows a no-connection dialog that retries it. loadData
 * installs the pull-to-refresh listener and replaces the grid with page 0, and reaching the end of
 * the grid calls loadMoreData to append the next page. The two loaders share the Page and count
 * fields, so paging and ad slots carry on across pages. Tapping a wallpaper or category, and going
 * back, each wait for the interstitial helper's dismiss callback.
 */
package com.syrarex.borderlightwallpaper.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.syrarex.borderlightwallpaper.R;
import com.syrarex.borderlightwallpaper.model.Category;
import com.syrarex.borderlightwallpaper.model.Wallpaper;
import com.syrarex.borderlightwallpaper.network.ApiClient;
import com.syrarex.borderlightwallpaper.network.ApiRest;
import com.syrarex.borderlightwallpaper.ui.adapter.CategoryAdapter;
import com.syrarex.borderlightwallpaper.ui.adapter.WallpaperAdapter;
import com.syrarex.borderlightwallpaper.ui.dialog.LoadingDialog;
import com.syrarex.borderlightwallpaper.utilities.InterstitialUtilities;
import com.syrarex.borderlightwallpaper.utilities.NetworkUtilities;
import com.syrarex.borderlightwallpaper.utilities.OnInterstitialDismissListener;
import com.syrarex.borderlightwallpaper.utilities.StringUtilities;
import com.syrarex.borderlightwallpaper.widget.RecyclerLoadMoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as its own refresh listener and as the category adapter's selection listener, but it is
 * registered for refresh only when loadData runs.
 */
public class ImageWallpaperActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, CategoryAdapter.ItemSelectListener {

    private LinearLayoutManager mHorizontalLayoutManager;
    private GridLayoutManager mGridLayoutManager;
    private RecyclerView mCategoryRecyclerView, mWallpaperRecyclerView;
    private SwipeRefreshLayout mRefresher;
    private CategoryAdapter mCategoryAdapter;
    private WallpaperAdapter mWallpaperAdapter;
    /**
     * Backing list handed to CategoryAdapter; loadCategory appends to it and then calls
     * notifyDataSetChanged.
     */
    private List<Category> CategoryList = new ArrayList<>();
    /**
     * Backing list for the grid, mixing real wallpapers with placeholder Wallpaper objects whose
     * view type marks an ad slot; its indices must line up with the span lookup below.
     */
    private List<Wallpaper> WallpaperList = new ArrayList<>();
    /**
     * One LoadingDialog shared by loadCategory and loadData, created on first use; every callback
     * dismisses it only if it is showing.
     */
    private LoadingDialog dialog;
    private Activity activity;
    /**
     * Page is the page number loadMoreData asks for next, 1 once the first page has arrived; count
     * is the number of wallpapers added since the last ad slot and is carried from page to page.
     */
    private int Page = 0, count = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;

        setContentView(R.layout.activity_image_wallpaper);

        Toolbar toolbar = findViewById(R.id.viewToolBarLayout);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        // The toolbar arrow goes through onBackPressed, so it also waits for the interstitial
        // before finishing.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        mCategoryAdapter = new CategoryAdapter(activity, CategoryList, this);
        mHorizontalLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        mCategoryRecyclerView = findViewById(R.id.viewCategoryListView);
        mCategoryRecyclerView.setLayoutManager(mHorizontalLayoutManager);
        mCategoryRecyclerView.setHasFixedSize(true);
        mCategoryRecyclerView.setAdapter(mCategoryAdapter);

        mRefresher = findViewById(R.id.listRefresher);
        mRefresher.setColorSchemeResources(R.color.colorAccent);

        mWallpaperAdapter = new WallpaperAdapter(activity, WallpaperList, new WallpaperAdapter.OnWallpaperSelected() {
            @Override
            public void onSelect(Wallpaper wallpaper) {
                // The preview starts only from the dismiss callback, so whether and when it opens
                // depends on the interstitial helper calling onDismiss.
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

        // Two columns: an ordinary item takes one span, and the lookup widens ad slots to both.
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


        // When the listener reports the end of the list, the next page is appended. Offline it
        // only shows a toast, and Page stays the same, so the same page is asked for next time.
        mWallpaperRecyclerView.addOnScrollListener(new RecyclerLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (NetworkUtilities.isConnectedToNetwork(activity)) {
                    loadMoreData();
                } else {
                    Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Offline at start, a non-cancelable dialog is shown instead of loading. Its Re-Try
        // handler is empty, but the button still dismisses the dialog, and the dismiss listener
        // then either loads or shows the dialog again.
        if (NetworkUtilities.isConnectedToNetwork(activity)) {
            loadCategory();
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
                        loadCategory();
                    } else {
                        // This is the local AlertDialog declared above, not the LoadingDialog
                        // field of the same name.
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
            // No request is made here, so the spinner started by the pull gesture has to be
            // stopped by hand.
            mRefresher.setRefreshing(false);
        }
    }

    @Override
    public void onItemSelected(Category category) {
        // The category screen opens only after the interstitial helper reports dismissal.
        InterstitialUtilities.create().showInterstitialWithInterval(activity, new OnInterstitialDismissListener() {
            @Override
            public void onDismiss() {
                Intent intent = new Intent(activity, WallpaperCategoryActivity.class);
                intent.putExtra("category", category);
                startActivity(intent);
            }
        });
    }

    /**
     * Shows the shared loading dialog and fetches every category, appending each to CategoryList.
     * It then hands over to loadData from both the response and failure paths, so the wallpaper
     * grid is requested even when categories fail.
     */
    private void loadCategory() {
        if (dialog == null) dialog = new LoadingDialog(activity);
        dialog.show();

        ApiRest service = ApiClient.getClient().create(ApiRest.class);
        Call<List<Category>> call = service.categoryAll();
        call.enqueue(new Callback<List<Category>>() {
            @Override
            public void onResponse(@NonNull Call<List<Category>> call, @NonNull Response<List<Category>> response) {
                if (response.isSuccessful()) {
                    // Each category gets a color picked at random from the androidcolors array, so
                    // colors may repeat and differ on each launch.
                    int[] androidColors = getResources().getIntArray(R.array.androidcolors);
                    for (Category category : response.body()) {
                        category.setColor(androidColors[new Random().nextInt(androidColors.length)]);
                        CategoryList.add(category);
                    }
                    mCategoryAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(activity, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
                // Dismissed before loadData, which shows the same dialog again for the wallpaper
                // request.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Reached after both successful and unsuccessful HTTP responses.
                if (NetworkUtilities.isConnectedToNetwork(activity)) {
                    loadData();
                } else {
                    AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                    alert.setCancelable(false).setTitle("Alert!!").setView(R.layout.layout_no_internet)
                            .setPositiveButton("Re-Try", (dialog, which) -> {

                            });
                    // Retrying from this dialog calls loadData only; categories are not requested
                    // again.
                    AlertDialog dialog = alert.create();
                    dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_section_background));
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            if (NetworkUtilities.isConnectedToNetwork(activity)) {
                                loadData();
                            } else {
                                dialog.show();
                            }
                        }
                    });
                    dialog.show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<Category>> call, @NonNull Throwable t) {
                Toast.makeText(activity, "Something went wrong", Toast.LENGTH_SHORT).show();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // The wallpapers are still asked for, which also wires pull-to-refresh.
                loadData();
            }
        });
    }

    /**
     * Requests the first page and replaces the grid contents. It is used for the first load and for
     * pull-to-refresh.
     */
    private void loadData() {
        if (dialog == null) dialog = new LoadingDialog(activity);
        dialog.show();

        // Refresh is wired here rather than in onCreate, so pulling runs no callback until a
        // wallpaper request has been made.
        mRefresher.setOnRefreshListener(this);
        ApiRest service = ApiClient.getClient().create(ApiRest.class);
        // Always page 0; later pages come from loadMoreData using Page.
        Call<List<Wallpaper>> call = service.wallpapersRandom(0);
        call.enqueue(new Callback<List<Wallpaper>>() {
            @Override
            public void onResponse(@NonNull Call<List<Wallpaper>> call, @NonNull Response<List<Wallpaper>> response) {
                if (response.isSuccessful()) {
                    // Clearing happens only in the success branch, so an unsuccessful HTTP status
                    // leaves the old grid in place.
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
                    // Page becomes 1 after the first page, the number loadMoreData asks for next;
                    // it also rises when the body is an empty list.
                    Page++;
                }

                // Reached for unsuccessful responses too, which stop both spinners without a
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
     * Requests page Page and appends it. The refresher's spinner serves as its progress indicator
     * instead of the loading dialog.
     */
    private void loadMoreData() {
        mRefresher.setRefreshing(true);
        ApiRest service = ApiClient.getClient().create(ApiRest.class);
        Call<List<Wallpaper>> call = service.wallpapersRandom(Page);
        call.enqueue(new Callback<List<Wallpaper>>() {
            @Override
            public void onResponse(@NonNull Call<List<Wallpaper>> call, @NonNull Response<List<Wallpaper>> response) {
                if (response.isSuccessful()) {
                    // count continues from the previous page, keeping ad slots at indices 6, 13,
                    // 20 and so on. For example, a first page of 8 leaves 9 items and count 2, so
                    // the ad at index 13 goes just before this page's fifth wallpaper.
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
                    // Advanced only on success, so after an error status the same page is
                    // requested again.
                    Page++;
                }
                mWallpaperAdapter.notifyDataSetChanged();
                mRefresher.setRefreshing(false);
            }

            @Override
            public void onFailure(@NonNull Call<List<Wallpaper>> call, @NonNull Throwable t) {
                // A failed page is dropped without a message; Page stays put, so the next scroll
                // to the end asks for it again.
                mRefresher.setRefreshing(false);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back only finishes the activity from the dismiss callback; finish is never called
        // directly here.
        InterstitialUtilities.create().showInterstitialWithInterval(activity, new OnInterstitialDismissListener() {
            @Override
            public void onDismiss() {
                finish();
            }
        });
    }
}
