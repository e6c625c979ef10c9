/*
 * Lets the user turn a custom background image on or off and set its opacity and desaturation
 * separately for the home and lock screens. Every control writes straight to PreferenceUtilities,
 * so there is no separate save step. Turning the switch on opens the system content chooser, and
 * onActivityResult then imports the picked image through ImageProvider, sets the enable flag and
 * shows the background row. The stored flag and ImageProvider.hasImage together decide whether
 * that row is visible. Back, Next and Preview all wait on InterstitialUtilities before closing the
 * screen, opening TextSettingActivity, or opening the live wallpaper picker preset to
 * EdgeWallpaperService.
 */
package com.syrarex.borderlightwallpaper.ui.activity;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.syrarex.borderlightwallpaper.R;
import com.syrarex.borderlightwallpaper.base.BaseApplication;
import com.syrarex.borderlightwallpaper.service.EdgeWallpaperService;
import com.syrarex.borderlightwallpaper.utilities.ImageProvider;
import com.syrarex.borderlightwallpaper.utilities.InterstitialUtilities;
import com.syrarex.borderlightwallpaper.utilities.PreferenceUtilities;
import com.syrarex.borderlightwallpaper.utilities.StringUtilities;
import com.suke.widget.SwitchButton;

import java.io.IOException;

public class BackgroundSettingActivity extends Activity {
    /**
     * Holds this instance so lambdas and anonymous listeners can pass the activity as a Context.
     */
    private Activity activity;

    private PreferenceUtilities mPreferenceUtilities;
    /**
     * This row opens the image picker again. It is visible only while the flag is on and an image
     * is stored (see tapSwitch).
     */
    private RelativeLayout mBackgroundLayout;
    private SwitchButton switchButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        mPreferenceUtilities = PreferenceUtilities.getInstance().initPreference(activity);
        setContentView(R.layout.activity_background_setting);
        Toolbar viewToolBarLayout = findViewById(R.id.viewToolBarLayout);
        viewToolBarLayout.setNavigationIcon(R.drawable.ic_arrow_back);
        viewToolBarLayout.setNavigationOnClickListener(v -> onBackPressed());
        // The banner is added to viewBannerLayout only once it has loaded, and it replaces
        // whatever that layout holds. Any exception during setup is printed and the screen works
        // without an ad.
        try {
            LinearLayout adLayout = findViewById(R.id.viewBannerLayout);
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
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
        findViewById(R.id.viewBackLayout).setOnClickListener(v -> onBackPressed());
        mBackgroundLayout = findViewById(R.id.viewBackgroundImageLayout);
        switchButton = findViewById(R.id.viewBackgroundSwitchButton);

        // The switch and the row both start from the stored flag. The row also needs an imported
        // image, so the switch can show on while the row stays hidden.
        switchButton.setChecked(mPreferenceUtilities.isBackgroundEnable(PreferenceUtilities.TAG_BACKGROUND_ENABLE));
        tapSwitch(mPreferenceUtilities.isBackgroundEnable(PreferenceUtilities.TAG_BACKGROUND_ENABLE));

        // This listener is registered after the initial setChecked, so restoring the stored state
        // does not open the picker. Turning the switch on saves nothing here; the flag is set only
        // after a successful import in onActivityResult.
        switchButton.setOnCheckedChangeListener((view, isChecked) -> {
            // Turning the switch off while an image is stored clears only the flag; this branch
            // leaves the row's visibility as it is.
            if (!isChecked && new ImageProvider().hasImage(activity)) {
                mPreferenceUtilities.saveBackgroundEnable(PreferenceUtilities.TAG_BACKGROUND_ENABLE, isChecked);
                return;
            }
            // Turning the switch off with no stored image writes nothing, because the flag can
            // only have been set after an import.
            if (!isChecked)
                return;
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            // The request code must match the check in onActivityResult.
            startActivityForResult(Intent.createChooser(intent, "Select image"), StringUtilities.IMAGE_REQUEST_CODE);
        });
        // Tapping the row picks a replacement image with the same request code, and the switch
        // stays as it is.
        mBackgroundLayout.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select image"), StringUtilities.IMAGE_REQUEST_CODE);
        });
        // Both actions start only from the callback passed to InterstitialUtilities.
        findViewById(R.id.viewNextLayout).setOnClickListener(v -> InterstitialUtilities.create().showInterstitialWithInterval(activity, () -> startActivity(new Intent(activity, TextSettingActivity.class))));
        findViewById(R.id.viewPreviewLayout).setOnClickListener(v -> InterstitialUtilities.create().showInterstitialWithInterval(activity, () -> {
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT
                    , new ComponentName(activity, EdgeWallpaperService.class));
            startActivity(intent);
        }));
        // Each bar is bound to its own preference key, and each key holds one int.
        initSeekBarWithPreference(R.id.viewBackgroundHomeOpacitySeekBar, PreferenceUtilities.TAG_BACKGROUND_HOME_OPACITY);
        initSeekBarWithPreference(R.id.viewBackgroundLockOpacitySeekBar, PreferenceUtilities.TAG_BACKGROUND_LOCK_OPACITY);
        initSeekBarWithPreference(R.id.viewBackgroundHomeDesaturatioSeekBar, PreferenceUtilities.TAG_BACKGROUND_HOME_DESATURATION);
        initSeekBarWithPreference(R.id.viewBackgroundLockDesaturatioSeekBar, PreferenceUtilities.TAG_BACKGROUND_LOCK_DESATURATION);
    }

    /**
     * Sets the bar from the stored int before attaching the listener, so restoring it does not
     * write back. After that, every progress change is saved, including changes made by code,
     * because fromUser is not checked.
     */
    private void initSeekBarWithPreference(int viewSeekBar, final String key) {
        SeekBar seekBar = findViewById(viewSeekBar);
        seekBar.setProgress(mPreferenceUtilities.getInt(key));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mPreferenceUtilities.saveInt(key, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Shows the row only when isMarked is true and an image exists. For example, if the stored
     * flag is true but no image file is present, the row stays hidden.
     */
    private void tapSwitch(boolean isMarked) {
        if (isMarked && new ImageProvider().hasImage(activity)) {
            mBackgroundLayout.setVisibility(View.VISIBLE);
        } else {
            mBackgroundLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a missing result or another request code turns the switch off and
        // hides the row, unless the background was already on (the row was tapped to change the
        // image). If import throws, the flag and layout stay as they were and the switch shows
        // the flag again.
        if (requestCode == StringUtilities.IMAGE_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            try {
                new ImageProvider().importFile(data.getData(), activity);
                mPreferenceUtilities.saveBackgroundEnable(PreferenceUtilities.TAG_BACKGROUND_ENABLE, true);
                tapSwitch(true);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(activity, "Something went wrong", Toast.LENGTH_SHORT).show();
                // The flag was not changed, so this puts the switch back to match it.
                switchButton.setChecked(mPreferenceUtilities.isBackgroundEnable(PreferenceUtilities.TAG_BACKGROUND_ENABLE));
            }
        } else if (!mPreferenceUtilities.isBackgroundEnable(PreferenceUtilities.TAG_BACKGROUND_ENABLE)) {
            tapSwitch(false);
            // The flag is already false, so this only brings the switch and row back in line with
            // it.
            switchButton.setChecked(false);
        }
    }

    @Override
    public void onBackPressed() {
        // The toolbar arrow, the back row and the system back key all end up here. finish runs as
        // the interstitial callback, so the screen closes only when InterstitialUtilities calls
        // it.
        InterstitialUtilities.create().showInterstitialWithInterval(activity, this::finish);
    }
}
