/*
 * Shows one wallpaper passed in the launching intent and loads its preview over the network. It
 * lets the user mark it as a favourite, download it, share it, or hand it to another app to use as
 * an image. onCreate reads the wallpaper and, once a network is available, calls bindView;
 * bindView loads the preview with Glide and attaches the share and download handlers through
 * bindDownloadButton only after the bitmap arrives. The download button's label acts as shared
 * state: it says "Download" until a PNG named after the wallpaper id exists at the wallpaper path,
 * then it shows the set-as string, and both click handlers branch on it. Downloads go through
 * downloadWithProgress, which shows a progress dialog and, for shares, passes the saved file to
 * shareWallpaper.
 */
package com.syrarex.borderlightwallpaper.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.syrarex.borderlightwallpaper.R;
import com.syrarex.borderlightwallpaper.base.BaseApplication;
import com.syrarex.borderlightwallpaper.model.Wallpaper;
import com.syrarex.borderlightwallpaper.utilities.DBHelper;
import com.syrarex.borderlightwallpaper.utilities.InterstitialUtilities;
import com.syrarex.borderlightwallpaper.utilities.NetworkUtilities;
import com.syrarex.borderlightwallpaper.utilities.StringUtilities;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class WallpaperPreviewActivity extends AppCompatActivity {
    private DBHelper dbHelper;
    private ImageView mPremiumImage;
    private ImageView mFavoriteImage;
    private ImageView mShareImage;
    /**
     * Its text doubles as state: both click handlers read it when clicked to choose between
     * downloading the file and using the saved one.
     */
    TextView mDownloadButton;
    private TextView mResolutionText;
    private ImageView mPreviewImage;
    private ProgressBar mProgressBar;

    /**
     * Read from the "wallpaper" extra in onCreate; if the intent has no extras it stays null, and
     * onCreate then reaches none of the methods that read it.
     */
    Wallpaper mWallpaper;
    /**
     * Set to this at the start of onCreate so lambdas and anonymous listeners can use it as a
     * Context.
     */
    Activity activity;


    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        dbHelper = BaseApplication.getDbHelper();
        setContentView(R.layout.activity_wallpaper_preview);
        Toolbar toolbar = findViewById(R.id.viewToolBarLayout);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

     
        // The banner view is added to the container only after an ad has loaded, and it replaces
        // whatever the container held; any exception while building it is caught and printed, so
        // the screen still opens without an ad.
        try {
            LinearLayout adContainer = findViewById(R.id.banner_container);
            AdView adView = new AdView(activity);
            adView.setAdUnitId(BaseApplication.getInstance().bannerAd);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adContainer.removeAllViews();
                    adContainer.addView(adView);
                }
            });
            adView.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }

        mPremiumImage = findViewById(R.id.viewPremiumImage);
        mFavoriteImage = findViewById(R.id.viewFavoriteImage);
        mShareImage = findViewById(R.id.viewShareWallpaperImage);
        mDownloadButton = findViewById(R.id.viewDownloadText);
        mResolutionText = findViewById(R.id.viewResolutionText);
        mPreviewImage = findViewById(R.id.viewPreviewImage);
        mProgressBar = findViewById(R.id.viewProgress);

        // Everything below depends on the wallpaper extra; without extras the layout is shown with
        // no data and no click handlers.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mWallpaper = (Wallpaper) bundle.getSerializable("wallpaper");
            setPremium();
            setFavorite();

            if (NetworkUtilities.isConnectedToNetwork(activity)) {
                bindView();
            } else {
                // The dialog cannot be cancelled, and its Re-Try button has an empty handler, so
                // pressing it only dismisses the dialog and triggers the dismiss listener below.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                alertDialogBuilder.setCancelable(false).setTitle("Alert!!").setView(R.layout.layout_no_internet).setPositiveButton("Re-Try", (dialog, which) -> {
                });

                Dialog alertDialog = alertDialogBuilder.create();
                // Set the background of the dialog to the custom drawable
                alertDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_section_background));

                // On each dismissal the network is checked again: when online the view is bound,
                // and when still offline the same dialog is shown again.
                alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (NetworkUtilities.isConnectedToNetwork(activity)) {
                            bindView();
                        } else {
                            alertDialog.show();
                        }
                    }
                });
                alertDialog.show();
            }


            // Toggles the wallpaper's database row by id, then refreshes the icon by reading the
            // database again rather than a local flag, so the icon matches what was stored.
            mFavoriteImage.setOnClickListener(v -> {
                if (dbHelper.isFavorite(mWallpaper.getId())) {
                    dbHelper.removeFavorite(mWallpaper.getId());
                } else {
                    dbHelper.addFavorite(mWallpaper);
                }
                setFavorite();
            });
        }
    }

    /**
     * Sets the button label first so it is correct before the image arrives; the progress bar
     * stays visible while Glide fetches the preview at immediate priority.
     */
    void bindView() {
        setDownloadButton();
        mResolutionText.setText(mWallpaper.getResolution());
        mProgressBar.setVisibility(View.VISIBLE);

        Glide.with(activity)
                .asBitmap()
                .load(mWallpaper.getImage())
                .priority(Priority.IMMEDIATE)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        Toast.makeText(activity, "Something went wrong", Toast.LENGTH_SHORT).show();
                        mProgressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        mProgressBar.setVisibility(View.GONE);
                        bindDownloadButton();
                        return false;
                    }
                }).into(mPreviewImage);
    }

    /**
     * Picks the label by checking whether "<id>.png" exists at the wallpaper path; for example, id
     * 42 checks "42.png". If the path lookup throws FileNotFoundException, the label is left
     * unchanged.
     */
    final void setDownloadButton() {
        try {
            if (StringUtilities.getWallpaperPath(activity, mWallpaper.getId() + ".png").exists()) {
                mDownloadButton.setText(getResources().getString(R.string.str_set_as));
            } else {
                mDownloadButton.setText(getResources().getString(R.string.str_download));
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the badge's space in the layout, so the other icons do not
     * shift.
     */
    private void setPremium() {
        if (mWallpaper.isPremium()) {
            mPremiumImage.setVisibility(View.VISIBLE);
        } else {
            mPremiumImage.setVisibility(View.INVISIBLE);

        }
    }

    private void setFavorite() {
        if (dbHelper.isFavorite(mWallpaper.getId())) {
            mFavoriteImage.setImageResource(R.drawable.ic_favorite);
        } else {
            mFavoriteImage.setImageResource(R.drawable.ic_non_favorite);
        }
    }


    /**
     * Both handlers read the label when clicked, so once a download changes the label the next
     * click takes the other branch without binding the handlers again.
     */
    void bindDownloadButton() {

        mShareImage.setOnClickListener(v -> {
            // Both storage permissions are requested through the permissions library before
            // sharing; onGranted runs once they are granted, and onDenied only defers to the
            // library's default handling.
            String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

            Permissions.Options options = new Permissions.Options().setRationaleDialogTitle("Info").setSettingsDialogTitle("Warning");
            Permissions.check(activity, permissions, "We Need Storage Permission For Access Media And Files.", options, new PermissionHandler() {
                @Override
                public void onGranted() {
                    // This branch matches the literal text "Download", while the next one matches
                    // the set-as string resource; a label that matches neither ends at the error
                    // toast.
                    if (mDownloadButton.getText().equals("Download")) {
                        if (NetworkUtilities.isConnectedToNetwork(activity)) {
                            // The interstitial is shown first and the download starts in its
                            // callback; passing true sends the finished file straight to the share
                            // sheet.
                            InterstitialUtilities.create().showInterstitial(activity, () -> downloadWithProgress(true));

                        } else {
                            // Same offline dialog as in onCreate, but once the network is back the
                            // dismiss listener starts the download and skips the interstitial.
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                            alertDialogBuilder.setCancelable(false).setTitle("Alert!!").setView(R.layout.layout_no_internet).setPositiveButton("Re-Try", (dialog, which) -> {
                            });

                            Dialog alertDialog = alertDialogBuilder.create();
                            alertDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_section_background));
                            alertDialog.setOnDismissListener(dialog -> {
                                if (NetworkUtilities.isConnectedToNetwork(activity)) {
                                    downloadWithProgress(true);
                                } else {
                                    alertDialog.show();
                                }
                            });
                            alertDialog.show();
                        }

                    } else if (mDownloadButton.getText().toString().equals(getResources().getString(R.string.str_set_as))) {
                        try {
                            shareWallpaper(StringUtilities.getWallpaperPath(activity, mWallpaper.getId() + ".png"));
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(activity, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                    super.onDenied(context, deniedPermissions);
                }
            });
        });

        mDownloadButton.setOnClickListener(v -> {
            if (mDownloadButton.getText().equals("Download")) {
                if (NetworkUtilities.isConnectedToNetwork(activity)) {
                    // Passing false only saves the file; afterwards setDownloadButton switches the
                    // label to set-as, so the next click opens the chooser below.
                    InterstitialUtilities.create().showInterstitial(activity, () -> downloadWithProgress(false));
                } else {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                    alertDialogBuilder.setCancelable(false).setTitle("Alert!!").setView(R.layout.layout_no_internet).setPositiveButton("Re-Try", (dialog, which) -> {
                    });
                    Dialog alertDialog = alertDialogBuilder.create();
                    alertDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_section_background));
                    alertDialog.setOnDismissListener(dialog -> {
                        if (NetworkUtilities.isConnectedToNetwork(activity)) {
                            downloadWithProgress(false);
                        } else {
                            alertDialog.show();
                        }
                    });
                    alertDialog.show();
                }

            } else if (mDownloadButton.getText().toString().equals(getResources().getString(R.string.str_set_as))) {
                try {
                    // ACTION_ATTACH_DATA with an image type asks other apps to use the picture,
                    // for example as a wallpaper. The content URI comes from the FileProvider
                    // authority, and the read grant lets the receiving app open it.
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setDataAndType(FileProvider.getUriForFile(activity, "com.syrarex.borderlightwallpaper.fileprovider", StringUtilities.getWallpaperPath(activity, mWallpaper.getId() + ".png")), "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(intent, "set image as"));

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(activity, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * Builds a dialog with a progress bar that cannot be cancelled and shows it. The download
     * starts 300 ms later through a Handler on the calling thread's looper. The file is saved as
     * "<id>.png", the same file name that setDownloadButton and the share paths look up.
     */
    void downloadWithProgress(boolean isShare) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        @SuppressLint("InflateParams") View view = LayoutInflater.from(activity).inflate(R.layout.layout_download, null, false);

        ProgressBar progressBar = view.findViewById(R.id.prbDownloadProgress);
        builder.setView(view);
        builder.setCancelable(false);

        Dialog dialog = builder.create();
        // A transparent window background leaves only the inflated layout visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        new Handler().postDelayed(() -> {
            try {
                // The percentage is computed in long arithmetic before the int cast: current bytes
                // times 100, divided by total bytes. For example, 1,500,000 of 3,000,000 bytes
                // gives 150,000,000 / 3,000,000 = 50.
                PRDownloader.download(mWallpaper.getOriginal(), StringUtilities.getAppDir(activity).getAbsolutePath(), mWallpaper.getId() + ".png").build().setOnProgressListener(progress -> progressBar.setProgress((int) (progress.currentBytes * 100 / progress.totalBytes))).start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // The dialog is closed first; setDownloadButton then finds the new file
                        // and switches the label to the set-as string.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        setDownloadButton();
                        // Only downloads started from the share button pass true, so only they
                        // continue straight into sharing.
                        if (isShare) {
                            try {
                                shareWallpaper(StringUtilities.getWallpaperPath(activity, mWallpaper.getId() + ".png"));
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        // The label stays "Download", so the user can try again.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Toast.makeText(activity, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }, 300);
        // The dialog is shown right away, before the delayed download starts, so it is already on
        // screen when the first progress callback arrives.
        dialog.show();
    }

    final void shareWallpaper(File f) {
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", f) : Uri.fromFile(f);
        ShareCompat.IntentBuilder.from(activity).setStream(uri).setText("BorderLight Wallpaper app:\nThis app have a border light effect and 10,000+ Hd Wallpaper verity for free Download Now\n\nhttps://play.google.com/store/apps/details?id=com.syrarex.borderlightwallpaper").setType("image/*").setChooserTitle("Share wallpaper to...").startChooser();
    }

    @Override
    public void onBackPressed() {
        // The toolbar arrow also calls this method, so every back navigation closes the screen
        // only through the callback passed to showInterstitialWithInterval.
        InterstitialUtilities.create().showInterstitialWithInterval(activity, this::finish);
    }


}
