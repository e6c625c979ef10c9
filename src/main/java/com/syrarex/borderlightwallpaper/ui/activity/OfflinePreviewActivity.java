/*
 * Shows one wallpaper named by the "wallpaper" extra and offers delete, share and set-as actions
 * for it. onCreate adds a banner ad, then calls bindView directly if the string names an existing
 * file or the device is online, and otherwise loops a retry dialog until a connection exists.
 * bindView attaches the three button listeners and loads the image with Glide while a progress bar
 * shows. Every file action builds a File from the same wallpaper string, and back goes through the
 * interstitial helper before finishing.
 */
package com.syrarex.borderlightwallpaper.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.syrarex.borderlightwallpaper.R;
import com.syrarex.borderlightwallpaper.base.BaseApplication;
import com.syrarex.borderlightwallpaper.utilities.InterstitialUtilities;
import com.syrarex.borderlightwallpaper.utilities.NetworkUtilities;

import java.io.File;

public class OfflinePreviewActivity extends AppCompatActivity {
    private ImageView mPreviewImage, mShareImage, mDeleteImage;
    private TextView mDownloadButton;
    private ProgressBar mProgressBar;
    /**
     * Holds the "wallpaper" extra: delete, share and set-as treat it as a local file path, while
     * Glide loads it as given.
     */
    private String wallpaper;
    private Activity activity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_offline_preview);

        try {
            LinearLayout adLayout = findViewById(R.id.banner_container);
            AdView adView = new AdView(activity);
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

        Toolbar toolBar = findViewById(R.id.viewToolBarLayout);
        toolBar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolBar.setNavigationOnClickListener(view -> onBackPressed());

        mDeleteImage = findViewById(R.id.viewDeleteImage);
        mShareImage = findViewById(R.id.viewShareWallpaperImage);
        mDownloadButton = findViewById(R.id.viewDownloadText);
        mPreviewImage = findViewById(R.id.viewPreviewImage);
        mProgressBar = findViewById(R.id.viewProgress);
        // With no extras, nothing is bound and the buttons get no listeners.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            wallpaper = bundle.getString("wallpaper");
            // A file on the device is bound at once; anything else waits for a network
            // connection, and while offline the dialog below keeps reappearing until one exists.
            if (new File(wallpaper).exists() || NetworkUtilities.isConnectedToNetwork(activity))
                bindView();
            else {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // As in LauncherActivity, the Re-Try click only dismisses the dialog, and the
                // dismiss listener decides whether to bind the view or show the dialog again.
                builder.setCancelable(false)
                        .setTitle("Alert!!")
                        .setView(R.layout.layout_no_internet)
                        .setPositiveButton("Re-Try", (dialog, which) -> {
                        });
                Dialog dialog = builder.create();
                dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_section_background));
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (NetworkUtilities.isConnectedToNetwork(activity))
                            bindView();
                        else dialog.show();
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * Wires the actions and starts the image load; it is called either from onCreate or from the
     * retry dialog once the device is online.
     */
    void bindView() {
        mDeleteImage.setOnClickListener(v ->
                new AlertDialog.Builder(activity, R.style.Dialog)
                        .setTitle("Delete!!")
                        .setMessage("Do you want to delete this wallpaper.")
                        .setPositiveButton("Yes", (dialog, which) -> {
                            dialog.dismiss();
                            File file = new File(wallpaper);
                            // The screen is left only when the file existed and delete() returned
                            // true; a missing file and a failed delete end in the same toast.
                            if (file.exists()) {
                                if (file.delete())
                                    onBackPressed();
                                else
                                    Toast.makeText(activity, "Something Went Wrong", Toast.LENGTH_SHORT).show();
                            } else
                                Toast.makeText(activity, "Something Went Wrong", Toast.LENGTH_SHORT).show();
                        })
                        .setNegativeButton("No", (dialog, which) -> dialog.dismiss())
                        .create()
                        .show());

        mShareImage.setOnClickListener(v -> {
            Uri imageUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                imageUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(wallpaper));
            else
                imageUri = Uri.fromFile(new File(wallpaper));

            ShareCompat.IntentBuilder.from(activity)
                    .setStream(imageUri)
                    .setText("BorderLight Wallpaper app:\nThis app have a border light effect and 10,000+ Hd Wallpaper verity for free Download Now\n\nhttps://play.google.com/store/apps/details?id=com.syrarex.borderlightwallpaper")
                    .setType("image/*")
                    .setChooserTitle("Share wallpaper to...")
                    .startChooser();
        });
        mDownloadButton.setOnClickListener(v -> {
            try {
                // ACTION_ATTACH_DATA asks the system for apps that can use the image, for example
                // as a wallpaper or contact photo; the read grant lets the chosen app open the
                // content URI.
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // This hardcoded authority equals the packageName + ".fileprovider" form used
                // above only while the package name stays com.syrarex.borderlightwallpaper.
                intent.setDataAndType(
                        FileProvider.getUriForFile(activity, "com.syrarex.borderlightwallpaper.fileprovider", new File(wallpaper))
                        , "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, "set image as"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // The progress bar is shown before the request and hidden in both listener callbacks, so
        // it does not outlast the load.
        mProgressBar.setVisibility(View.VISIBLE);
        Glide.with(activity)
                .asBitmap()
                .load(wallpaper)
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
                        return false;
                    }
                })
                .into(mPreviewImage);
    }

    @Override
    public void onBackPressed() {
        InterstitialUtilities.create().showInterstitialWithInterval(activity, this::finish);
    }
}
