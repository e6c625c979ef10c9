/*
 * Lists the .png files in the app's directory as a two-column grid and lets the user preview,
 * delete or share each one. The list is rebuilt from disk in onStart once the storage permissions
 * are granted, so files changed while another screen was open show up on return.
 * OfflineWallpaperAdapter reports taps through the OfflineEventListener methods, passing the
 * absolute path, plus its position in mWallPaper for deletion. When no file matches, an empty
 * layout replaces the grid, and its text view opens ImageWallpaperActivity behind an interval
 * interstitial.
 */
package com.syrarex.borderlightwallpaper.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.syrarex.borderlightwallpaper.R;
import com.syrarex.borderlightwallpaper.base.BaseApplication;
import com.syrarex.borderlightwallpaper.ui.adapter.OfflineEventListener;
import com.syrarex.borderlightwallpaper.ui.adapter.OfflineWallpaperAdapter;
import com.syrarex.borderlightwallpaper.utilities.InterstitialUtilities;
import com.syrarex.borderlightwallpaper.utilities.StringUtilities;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class DownloadedActivity extends AppCompatActivity implements OfflineEventListener {

    private Activity activity;
    /**
     * Absolute paths of the listed files, shared with mAdapter. A position in this list is what
     * onDelete receives.
     */
    private final List<String> mWallPaper = new ArrayList<>();
    private LinearLayout mEmptyLayout;
    private OfflineWallpaperAdapter mAdapter;
    private RecyclerView mWallPaperListView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        setContentView(R.layout.activity_downloaded);

        // The AdView is added to the layout only once an ad has loaded. Setup errors are printed
        // and ignored, leaving the layout as it was.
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
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        Toolbar toolbar = findViewById(R.id.viewToolBarLayout);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        mEmptyLayout = findViewById(R.id.viewBuyStickerLayout);
        View viewListener = findViewById(R.id.viewWatchVideoText);
        viewListener.setOnClickListener(view ->
                InterstitialUtilities.create().showInterstitialWithInterval(activity, () ->
                        startActivity(new Intent(activity, ImageWallpaperActivity.class))));

        mAdapter = new OfflineWallpaperAdapter(mWallPaper, this);
        mWallPaperListView = findViewById(R.id.listWallpaper);
        mWallPaperListView.setLayoutManager(new GridLayoutManager(activity, 2));
        // Fixed size tells the RecyclerView that adapter changes don't alter its own dimensions.
        mWallPaperListView.setHasFixedSize(true);
        mWallPaperListView.setAdapter(mAdapter);
    }

    @Override
    protected void onStart() {
        // Runs on every start, not just on creation, so returning from preview or share reloads
        // the files.
        String[] allPermission = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        Permissions.Options options = new Permissions.Options()
                .setRationaleDialogTitle("Info")
                .setSettingsDialogTitle("Warning");

        // On grant the directory is read. On denial nothing is loaded and the views keep their
        // layout state. getAppDir can throw FileNotFoundException, which is printed and leaves the
        // screen as it was.
        Permissions.check(activity, allPermission, "We Need Storage Permission For Access Media And Files.", options, new PermissionHandler() {
            @Override
            public void onGranted() {
                try {
                    initImages(StringUtilities.getAppDir(activity));
                } catch (FileNotFoundException ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onDenied(Context context, ArrayList<String> deniedPermissions) {
            }
        });
        super.onStart();
    }

    /**
     * listFiles returns null when the path isn't a readable directory; that case and an empty
     * match both show the empty layout. The ".png" match is case-sensitive, and the order is
     * whatever the file system returns.
     */
    void initImages(File directory) {
        File[] files = directory.listFiles((dir, name) -> name.endsWith(".png"));
        if (files != null && files.length > 0) {
            mWallPaper.clear();
            for (File path : files) {
                mWallPaper.add(path.getAbsolutePath());
            }
            mAdapter.notifyDataSetChanged();
            mWallPaperListView.setVisibility(View.VISIBLE);
            mEmptyLayout.setVisibility(View.GONE);
        } else {
            mEmptyLayout.setVisibility(View.VISIBLE);
            mWallPaperListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPreview(String path) {
        Intent intent = new Intent(activity, OfflinePreviewActivity.class);
        intent.putExtra("wallpaper", path);
        startActivity(intent);
    }

    @Override
    public void onDelete(String path, int position) {
        new AlertDialog.Builder(activity, R.style.Dialog)
                .setTitle("Delete!!")
                .setMessage("Do you want to delete this wallpaper.")
                .setPositiveButton("Yes", (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    // The entry is removed only after the file is confirmed deleted. A missing
                    // file or a failed delete leaves the list untouched and shows a toast.
                    File file = new File(path);
                    if (file.exists() && file.delete()) {
                        // The position comes from the adapter and indexes mWallPaper directly, so
                        // it must still match the list when Yes is tapped.
                        mWallPaper.remove(position);
                        mAdapter.notifyDataSetChanged();
                        if (mWallPaper.size() == 0) {
                            mEmptyLayout.setVisibility(View.VISIBLE);
                            mWallPaperListView.setVisibility(View.GONE);
                        }
                    } else {
                        Toast.makeText(activity, "Something Went Wrong",
                                Toast.LENGTH_SHORT).show();
                    }
                }).setNegativeButton("No", (dialogInterface, i) -> dialogInterface.dismiss())
                .create().show();
    }

    @Override
    public void onShare(String path) {
        Uri fileUri;
        File file = new File(path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(activity, activity.getPackageName() +
                    ".fileprovider", file);
        } else {
            fileUri = Uri.fromFile(file);
        }
        // Opens the system chooser with the image as a stream plus a fixed promotional text.
        ShareCompat.IntentBuilder.from(activity)
                .setStream(fileUri)
                .setText("BorderLight Wallpaper app:\nThis app have a border light effect and 10,000+ Hd Wallpaper verity for free " +
                        "Download Now\n\nhttps://play.google.com/store/apps/details?id=com.syrarex.borderlightwallpaper")
                .setType("image/*")
                .setChooserTitle("Share Wallpaper to...")
                .startChooser();
    }
}
