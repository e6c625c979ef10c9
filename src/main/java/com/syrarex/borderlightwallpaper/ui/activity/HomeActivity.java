/*
 * Runs the app's home screen: a navigation drawer, a horizontal row of the newest wallpapers
 * fetched from the server, a row of .png files already saved in the app's directory, and color
 * tiles that each open a per-color listing. Most navigation goes through InterstitialUtilities,
 * and the startActivity call runs inside the callback handed to it. Both lists are owned by this
 * activity and shared by reference with their adapters, so each change to them is followed by
 * notifyDataSetChanged. The server fetch starts in onCreate, or from a retry dialog when offline,
 * while the saved-file row is rebuilt in onStart once the storage permission check grants access.
 */
package com.syrarex.borderlightwallpaper.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.google.android.material.navigation.NavigationView;
import com.syrarex.borderlightwallpaper.R;
import com.syrarex.borderlightwallpaper.model.Category;
import com.syrarex.borderlightwallpaper.model.Wallpaper;
import com.syrarex.borderlightwallpaper.network.ApiClient;
import com.syrarex.borderlightwallpaper.network.ApiRest;
import com.syrarex.borderlightwallpaper.ui.adapter.CategoryAdapter;
import com.syrarex.borderlightwallpaper.ui.adapter.HorizontalDownloadWallpaperAdapter;
import com.syrarex.borderlightwallpaper.ui.adapter.HorizontalWallpaperAdapter;
import com.syrarex.borderlightwallpaper.ui.adapter.OfflineEventListener;
import com.syrarex.borderlightwallpaper.ui.dialog.RateUsDialog;
import com.syrarex.borderlightwallpaper.utilities.InterstitialUtilities;
import com.syrarex.borderlightwallpaper.utilities.NativeUtilities;
import com.syrarex.borderlightwallpaper.utilities.NetworkUtilities;
import com.syrarex.borderlightwallpaper.utilities.OnInterstitialDismissListener;
import com.syrarex.borderlightwallpaper.utilities.StringUtilities;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;
import com.nabinbhandari.android.permissions.Permissions.Options;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the drawer, click, category and offline-item listener interfaces itself, so one
 * instance is passed as the listener to the NavigationView, the color tiles, the category adapter
 * and the download adapter.
 */
@SuppressWarnings("all")
public class HomeActivity extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener,
        CategoryAdapter.ItemSelectListener,
        OfflineEventListener {

    /**
     * Set to this in onCreate and used as the Context inside lambdas and anonymous classes, where
     * this would refer to the inner object instead.
     */
    Activity activity;

    /**
     * Kept as a field so onNavigationItemSelected and onBackPressed can close the drawer.
     */
    private DrawerLayout mDrawer;
    /**
     * The card holding the saved-wallpaper row; it is shown only while at least one saved .png is
     * listed.
     */
    private CardView mDownloadLayout;
    private HorizontalDownloadWallpaperAdapter mDownloadWallpaperAdapter;

    /**
     * Its list is latestWallpaperList itself, so loadData fills the list in place and only has to
     * notify this adapter.
     */
    HorizontalWallpaperAdapter mHorizontalWallpaperAdapter;

    /**
     * Passed to the API as the sort key for the first page of wallpapers.
     */
    private final String orderBy = "created";
    /**
     * Filled only by a successful response in loadData; it is cleared before addAll so a repeat
     * load replaces the list rather than appending to it.
     */
    final List<Wallpaper> latestWallpaperList = new ArrayList<>();
    /**
     * Absolute paths of saved .png files, indexed by the same positions the download adapter
     * reports in onDelete.
     */
    private final List<String> mDownloadWallpapers = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // super.onCreate must run before setContentView and any findViewById call.
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_home);

        // Any exception while loading the native ad is only logged, so an ad failure cannot stop
        // the rest of the screen from being built.
        try {
            LinearLayout frmBanner = findViewById(R.id.viewAdViewContainer);
            NativeUtilities.getInstance().loadNativeAd(activity, frmBanner);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Toolbar toolbar = findViewById(R.id.viewToolBarLayout);
        mDrawer = findViewById(R.id.viewDrawerLayout);

        NavigationView navigationView = findViewById(R.id.viewNavigationLayout);
        navigationView.setNavigationItemSelectedListener(this);

        mDownloadLayout = findViewById(R.id.viewDownloadLayout);

        // The adapter gets the list reference and this activity as OfflineEventListener, which
        // routes preview, delete and share taps back to onPreview, onDelete and onShare.
        mDownloadWallpaperAdapter = new HorizontalDownloadWallpaperAdapter(mDownloadWallpapers, this);

        RecyclerView mDownloadWallpaperListView = findViewById(R.id.viewDownloadWallpaperListView);
        // Each horizontal row uses a LinearLayoutManager with HORIZONTAL orientation and no
        // reverse layout.
        mDownloadWallpaperListView.setHasFixedSize(true);
        mDownloadWallpaperListView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        mDownloadWallpaperListView.setAdapter(mDownloadWallpaperAdapter);

        findViewById(R.id.viewImageWallpaper).setOnClickListener(v -> InterstitialUtilities.create().showInterstitialWithInterval(activity, () -> {
            Intent intent = new Intent(activity, ImageWallpaperActivity.class);
            startActivity(intent);
        }));

        // Tapping a latest wallpaper hands it to WallpaperPreviewActivity under the "wallpaper"
        // extra, and only after the interstitial callback fires.
        mHorizontalWallpaperAdapter = new HorizontalWallpaperAdapter(activity, latestWallpaperList, wallpaper ->
                InterstitialUtilities.create().showInterstitialWithInterval(activity, new OnInterstitialDismissListener() {
                    @Override
                    public void onDismiss() {
                        Intent intent = new Intent(activity, WallpaperPreviewActivity.class);
                        intent.putExtra("wallpaper", wallpaper);
                        activity.startActivity(intent);
                    }
                }));

        RecyclerView mHorizontalWallpaperListView = findViewById(R.id.viewLatestWallpaperListView);
        mHorizontalWallpaperListView.setHasFixedSize(true);
        mHorizontalWallpaperListView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        mHorizontalWallpaperListView.setAdapter(mHorizontalWallpaperAdapter);
        findViewById(R.id.viewBorderLightImage).setOnClickListener(v -> InterstitialUtilities.create().showInterstitialWithInterval(activity, () -> {
            Intent intent = new Intent(activity, BorderLightActivity.class);
            startActivity(intent);
        }));

        // Offline at launch, nothing is fetched until the retry dialog below sees a connection.
        if (NetworkUtilities.isConnectedToNetwork(activity)) {
            loadData();
        } else {
            // The Re-Try handler is empty on purpose: pressing an AlertDialog button dismisses the
            // dialog, and the dismiss listener does the real work. The dialog is not cancelable,
            // so that button is the only way out.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setCancelable(false)
                    .setTitle("Alert!!")
                    .setView(R.layout.layout_no_internet)
                    .setPositiveButton("Re-Try", (dialogInterface, i) -> {

                    });
            Dialog dialog = builder.create();
            dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_section_background));
            // On each dismissal connectivity is checked again. If online, loadData runs once;
            // otherwise the same dialog is shown again, so the user stays in this loop until a
            // connection appears.
            dialog.setOnDismissListener(dialogInterface -> {
                if (NetworkUtilities.isConnectedToNetwork(activity)) {
                    loadData();
                } else {
                    dialog.show();
                }
            });
            dialog.show();
        }

        // All twelve color tiles share this activity's onClick, which tells them apart by view id.
        findViewById(R.id.viewBlackColor).setOnClickListener(this);
        findViewById(R.id.viewWhiteColor).setOnClickListener(this);
        findViewById(R.id.viewRedColor).setOnClickListener(this);
        findViewById(R.id.viewOrangeColor).setOnClickListener(this);
        findViewById(R.id.viewGreenColor).setOnClickListener(this);
        findViewById(R.id.viewGreyColor).setOnClickListener(this);
        findViewById(R.id.viewPinkColor).setOnClickListener(this);
        findViewById(R.id.viewBlueColor).setOnClickListener(this);
        findViewById(R.id.viewYellowColor).setOnClickListener(this);
        findViewById(R.id.viewPurpleColor).setOnClickListener(this);
        findViewById(R.id.viewCrayonColor).setOnClickListener(this);
        findViewById(R.id.viewBrownColor).setOnClickListener(this);

        // Done last so the drawer toggle is attached once the drawer and toolbar views have been
        // looked up.
        setUpToolbar(mDrawer, toolbar);
    }

    @Override
    public void onClick(View v) {
        // Each color tile opens ColorCategoryActivity with a display name and a fixed number, both
        // passed to getIntent as given. The tile with id viewCrayonColor passes the name "Cyan".
        int id = v.getId();
        if (id == R.id.viewBlackColor) {
            startActivity(ColorCategoryActivity.getIntent(getApplicationContext(), "Black", 4));
        } else if (id == R.id.viewWhiteColor) {
            startActivity(ColorCategoryActivity.getIntent(getApplicationContext(), "White", 5));
        } else if (id == R.id.viewRedColor) {
            startActivity(ColorCategoryActivity.getIntent(getApplicationContext(), "Red", 1));
        } else if (id == R.id.viewOrangeColor) {
            startActivity(ColorCategoryActivity.getIntent(getApplicationContext(), "Orange", 9));
        } else if (id == R.id.viewGreenColor) {
            startActivity(ColorCategoryActivity.getIntent(getApplicationContext(), "Green", 3));
        } else if (id == R.id.viewGreyColor) {
            startActivity(ColorCategoryActivity.getIntent(getApplicationContext(), "Grey", 10));
        } else if (id == R.id.viewPinkColor) {
            startActivity(ColorCategoryActivity.getIntent(getApplicationContext(), "Pink", 7));
        } else if (id == R.id.viewBlueColor) {
            startActivity(ColorCategoryActivity.getIntent(getApplicationContext(), "Blue", 6));
        } else if (id == R.id.viewYellowColor) {
            startActivity(ColorCategoryActivity.getIntent(getApplicationContext(), "Yellow", 2));
        } else if (id == R.id.viewPurpleColor) {
            startActivity(ColorCategoryActivity.getIntent(getApplicationContext(), "Purple", 11));
        } else if (id == R.id.viewCrayonColor) {
            startActivity(ColorCategoryActivity.getIntent(getApplicationContext(), "Cyan", 8));
        } else if (id == R.id.viewBrownColor) {
            startActivity(ColorCategoryActivity.getIntent(getApplicationContext(), "Brown", 13));
        } else {
            Toast.makeText(activity, "Something Went Wrong", Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The checks are separate if statements rather than else-if; each compares against a
        // different menu id, so one tap runs at most one branch.
        int id = item.getItemId();
        if (id == R.id.nav_favorite) {
            InterstitialUtilities.create().showInterstitialWithInterval(activity, () -> {
                Intent intent = new Intent(activity, FavoriteActivity.class);
                startActivity(intent);
            });
        }

        if (id == R.id.nav_download) {
            InterstitialUtilities.create().showInterstitialWithInterval(activity, () -> {
                Intent intent = new Intent(activity, DownloadedActivity.class);
                startActivity(intent);
            });
        }

        if (id == R.id.nav_feedback) {
            InterstitialUtilities.create().showInterstitialWithInterval(activity, () -> {
                Intent intent = new Intent(activity, FeedBackActivity.class);
                startActivity(intent);
            });
        }

        if (id == R.id.nav_privacy_policy) {
            InterstitialUtilities.create().showInterstitialWithInterval(activity, () -> {
                Intent intent = new Intent(activity, PrivacyPolicyActivity.class);
                startActivity(intent);
            });
        }

        // The rate item shows RateUsDialog directly, with no interstitial first.
        if (id == R.id.nav_rate) {
            RateUsDialog usDialog = new RateUsDialog(activity);
            usDialog.show();
        }

        // Sharing needs storage permission first. A cached share.png is shared at once; otherwise
        // it is downloaded with a progress dialog and shared when the download completes.
        if (id == R.id.nav_share_app) {

            String[] permissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };

            Options options = new Options()
                    .setRationaleDialogTitle("Info")
                    .setSettingsDialogTitle("Warning");

            Permissions.check(activity, permissions, "We Need Storage Permission For Access Media And Files.", options, new PermissionHandler() {
                @Override
                public void onGranted() {
                    try {
                        // getCachePath is called twice, once to test existence and once to pass
                        // the File. Both calls can throw FileNotFoundException, hence the nested
                        // try blocks.
                        if (StringUtilities.getCachePath(activity, "share.png").exists()) {
                            try {
                                shareWallpaper(StringUtilities.getCachePath(activity, "share.png"));
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Online, the download starts with isShare true so the file is shared
                            // as soon as it is written.
                            if (NetworkUtilities.isConnectedToNetwork(activity)) {
                                downloadWithProgress(true);
                            } else {
                                // Same retry loop as in onCreate: the empty Re-Try handler just
                                // dismisses, and the dismiss listener either starts the download
                                // or shows the dialog again.
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                builder.setCancelable(false)
                                        .setTitle("Alert!!")
                                        .setView(R.layout.layout_no_internet)
                                        .setPositiveButton("Re-Try", (dialogInterface, i) -> {

                                        });
                                AlertDialog dialog = builder.create();
                                dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_section_background));
                                dialog.setOnDismissListener(dialogInterface -> {
                                    if (NetworkUtilities.isConnectedToNetwork(activity)) {
                                        downloadWithProgress(true);
                                    } else {
                                        dialog.show();
                                    }
                                });
                                dialog.show();
                            }
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                    // On denial only the library's default handling runs, and nothing is shared.
                    super.onDenied(context, deniedPermissions);
                }
            });
        }

        // The drawer is closed and true is returned for every item, including ids that match no
        // branch. The permission and interstitial steps above finish asynchronously after this
        // returns.
        mDrawer.closeDrawers();
        return true;
    }

    /**
     * Shows a non-cancelable progress dialog while share.png is downloaded to the .Catch folder,
     * where the share item looks for it, then closes it on success or error.
     */
    void downloadWithProgress(boolean isShare) {
        // The layout is inflated by hand so the ProgressBar can be reached from the progress
        // listener below.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_download, null, false);
        // The download's progress callback writes directly into this ProgressBar.
        ProgressBar progressBar = view.findViewById(R.id.prbDownloadProgress);
        builder.setView(view);
        builder.setCancelable(false);

        Dialog dialog = builder.create();
        // A transparent window background leaves only the inflated layout visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The download is posted 300 ms later, so dialog.show() below always runs first. The
        // progress bar is then on screen before any progress callback can touch it. The
        // no-argument Handler posts to the looper of the calling thread.
        new Handler().postDelayed(() -> {
            try {
                // The source URL comes from the share.icon.url system property when set, otherwise
                // from the built-in default, and the file is written as share.png in the app cache
                // directory that getCachePath is later asked about.
                PRDownloader.download(System.getProperty("share.icon.url", "https://play-lh.googleusercontent.com/d6F6a3oHQRhWuRBwh7Vj2SjzYtcNBgdqUIWvQSuxazLNq15HocfMbecp1MdD2VYrGg=s512"), StringUtilities.getAppCacheDir(activity).getAbsolutePath(), "share.png")
                        .build()
                        .setOnProgressListener(progress -> progressBar.setProgress((int) ((progress.currentBytes * 100) / progress.totalBytes)))
                        .start(new OnDownloadListener() {
                            @Override
                            public void onDownloadComplete() {
                                // The dialog closes before sharing so the chooser is not opened
                                // behind it.
                                dialog.dismiss();
                                // isShare true shares the file as soon as it is written.
                                // isShare false only downloads it.
                                if (isShare) {
                                    try {
                                        shareWallpaper(StringUtilities.getCachePath(activity, "share.png"));
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onError(com.downloader.Error error) {
                                // On a failed download the progress dialog closes and nothing is
                                // shared.
                                dialog.dismiss();
                                Toast.makeText(activity, "Something went wrong", Toast.LENGTH_SHORT).show();
                            }
                        });
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }, 300);

        // Shown right away; the postDelayed download above starts after this returns.
        dialog.show();
    }

    /**
     * Builds a content URI for the file and opens the system share chooser with the image
     * attached.
     */
    final void shareWallpaper(File file) {
        Uri photoURI;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoURI = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        } else {
            photoURI = Uri.fromFile(file);
        }

        ShareCompat.IntentBuilder.from(activity)
                .setStream(photoURI)
                .setText("BorderLight Wallpaper app:\n" +
                        "This app have a border light effect and 10,000+ Hd Wallpaper verity for free Download Now" +
                        "\n\nhttps://play.google.com/store/apps/details?id=com.syrarex.borderlightwallpaper")
                .setType("image/*")
                .setChooserTitle("Share Application to...")
                .startChooser();
    }

    @Override
    public void onItemSelected(Category category) {
        // A selected category reaches WallpaperCategoryActivity under the "category" extra, after
        // the interstitial callback.
        InterstitialUtilities.create().showInterstitialWithInterval(activity, () -> {
            Intent intent = new Intent(activity, WallpaperCategoryActivity.class);
            intent.putExtra("category", category);
            startActivity(intent);
        });
    }

    /**
     * Runs each time the activity becomes visible, so the saved-wallpaper row is rebuilt after
     * returning from other screens.
     */
    @Override
    protected void onStart() {

        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };

        Options options = new Options()
                .setRationaleDialogTitle("Info")
                .setSettingsDialogTitle("Warning");

        // Only a granted permission rescans the directory. A denial leaves the row in whatever
        // state it was in.
        Permissions.check(activity, permissions, "We Need Storage Permission For Access Media And Files.", options, new PermissionHandler() {
            @Override
            public void onGranted() {
                try {
                    // getAppDir can throw FileNotFoundException, which is only logged, and the row
                    // then stays unchanged.
                    initImages(StringUtilities.getAppDir(activity));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDenied(Context context, ArrayList<String> deniedPermissions) {

            }
        });

        super.onStart();
    }

    void initImages(File directory) {
        // listFiles returns null if the directory does not exist or cannot be read. Matching uses
        // a case-sensitive ".png" suffix, and the order of the returned files is not guaranteed.
        File[] files = directory.listFiles((dir, name) -> name.endsWith(".png"));
        // Null and empty results are treated alike: the card is hidden. In that case the list is
        // not cleared, so earlier entries stay in it while hidden.
        if (files != null && files.length > 0) {
            // Cleared before refilling, so repeated onStart calls do not duplicate paths.
            mDownloadWallpapers.clear();
            for (File file : files) {
                mDownloadWallpapers.add(file.getAbsolutePath());
            }
            mDownloadWallpaperAdapter.notifyDataSetChanged();
            mDownloadLayout.setVisibility(View.VISIBLE);
        } else {
            mDownloadLayout.setVisibility(View.GONE);
        }
    }

    private void loadData() {
        // Requests page 1 of wallpapers ordered by orderBy; Retrofit's enqueue runs the callbacks
        // on Android's main thread, so views can be touched here.
        ApiRest apiRest = ApiClient.getClient().create(ApiRest.class);
        apiRest.wallpapersAll(orderBy, 1).enqueue(new Callback<List<Wallpaper>>() {
            @Override
            public void onResponse(@NonNull Call<List<Wallpaper>> call, @NonNull Response<List<Wallpaper>> response) {
                // On a non-2xx response the list is left as it was, but the adapter is still
                // notified below.
                if (response.isSuccessful()) {
                    latestWallpaperList.clear();
                    latestWallpaperList.addAll(response.body());
                    // The "more" link gets its listener only after the first successful load, so
                    // it does nothing before that.
                    findViewById(R.id.viewLatestMoreText).setOnClickListener(view -> InterstitialUtilities.create().showInterstitialWithInterval(activity, () -> {
                        Intent intent = new Intent(activity, LatestWallpaperActivity.class);
                        startActivity(intent);
                    }));
                }
                mHorizontalWallpaperAdapter.notifyDataSetChanged();
            }

            // On failure the latest list stays as it was, which is empty on first load.
            @Override
            public void onFailure(@NonNull Call<List<Wallpaper>> call, @NonNull Throwable t) {
                Toast.makeText(activity, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onPreview(String path) {
        // The saved file's absolute path is passed as a String under the "wallpaper" extra, unlike
        // the server preview, which passes a Wallpaper object.
        Intent intent = new Intent(activity, OfflinePreviewActivity.class);
        intent.putExtra("wallpaper", path);
        startActivity(intent);
    }

    @Override
    public void onDelete(String path, final int position) {
        // The delete happens only after the user confirms with Yes.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Dialog);
        builder.setTitle("Delete!!")
                .setMessage("Do you want to delete this wallpaper.")
                .setPositiveButton("Yes", (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    File f = new File(path);
                    // The list entry is removed only if the file existed and was actually deleted;
                    // otherwise an error toast is shown and the list is left untouched.
                    if (f.exists() && f.delete()) {
                        // remove(int) removes by index, which relies on position still matching
                        // the entry for path when Yes is pressed.
                        mDownloadWallpapers.remove(position);
                        mDownloadWallpaperAdapter.notifyDataSetChanged();
                        // The card is hidden once the last saved wallpaper is deleted, e.g.
                        // deleting the only entry leaves size 0 and the row disappears.
                        if (mDownloadWallpapers.size() == 0) {
                            mDownloadLayout.setVisibility(View.GONE);
                        } else {
                            mDownloadLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Toast.makeText(activity, "Something Went Wrong", Toast.LENGTH_SHORT).show();
                    }
                }).setNegativeButton("No", (dialogInterface, i) -> {
            dialogInterface.dismiss();
        }).create().show();
    }

    @Override
    public void onShare(String path) {
        // Same URI choice as shareWallpaper: FileProvider from API 24, plain file URI below.
        Uri imageUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path));
        } else {
            imageUri = Uri.fromFile(new File(path));
        }
        ShareCompat.IntentBuilder.from(activity)
                .setStream(imageUri)
                .setText("BorderLight Wallpaper app:\n" +
                        "This app have a border light effect and 10,000+ Hd Wallpaper verity for free Download Now" +
                        "\n\nhttps://play.google.com/store/apps/details?id=com.syrarex.borderlightwallpaper")
                .setType("image/*")
                .setChooserTitle("Share Wallpaper to...")
                .startChooser();

    }

    void setUpToolbar(DrawerLayout drawer, Toolbar toolbar) {
        // The anonymous subclass's drawer callbacks only call super, so the toggle's default icon
        // and state handling applies.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        // The toggle listens to the drawer so the toolbar icon follows opening and closing.
        drawer.setDrawerListener(actionBarDrawerToggle);
        // syncState makes the toolbar icon match the drawer's current state when it is first
        // attached.
        actionBarDrawerToggle.syncState();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only when it is closed does back lead to the exit
        // screen.
        if (mDrawer.isDrawerOpen(GravityCompat.START)) {
            mDrawer.closeDrawers();
        } else {
            // Uses showInterstitial rather than the interval variant, and opens ExitActivity from
            // its callback.
            InterstitialUtilities.create().showInterstitial(activity, () -> {
                Intent intent = new Intent(activity, ExitActivity.class);
                // NEW_TASK together with CLEAR_TASK clears the existing task, so this activity is
                // finished and ExitActivity becomes the only activity in it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            });
        }
    }

}
