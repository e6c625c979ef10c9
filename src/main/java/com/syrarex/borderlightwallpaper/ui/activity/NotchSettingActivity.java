/*
 * Lets the user edit the notch outline: five seek bars and a switch each read their stored value
 * at setup and write every change straight back through PreferenceUtilities, with no separate save
 * step. A banner ad is added once it loads. The Next, Preview and back actions all go through
 * InterstitialUtilities.showInterstitialWithInterval before their callback runs, and Preview opens
 * the system live wallpaper picker aimed at EdgeWallpaperService.
 */
package com.syrarex.borderlightwallpaper.ui.activity;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.syrarex.borderlightwallpaper.R;
import com.syrarex.borderlightwallpaper.base.BaseApplication;
import com.syrarex.borderlightwallpaper.service.EdgeWallpaperService;
import com.syrarex.borderlightwallpaper.utilities.InterstitialUtilities;
import com.syrarex.borderlightwallpaper.utilities.PreferenceUtilities;
import com.suke.widget.SwitchButton;

public class NotchSettingActivity extends Activity {
    private Activity activity;
    private PreferenceUtilities mPreferenceUtilities;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Set up before any view work, because the seek bars and the switch read from it later in
        // onCreate.
        mPreferenceUtilities = PreferenceUtilities.getInstance().initPreference(activity);
        setContentView(R.layout.activity_notch_setting);

        // Ad setup sits in try/catch, so a failure there only prints a stack trace and the
        // settings still work.
        try {
            LinearLayout adLayout = findViewById(R.id.viewBannerLayout);
            AdView adView = new AdView(activity);
            adView.setAdUnitId(BaseApplication.getInstance().bannerAd);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // The AdView joins the layout only after a successful load and replaces
                    // whatever the container held, so a failed load leaves the container as laid
                    // out.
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

        findViewById(R.id.viewBackLayout).setOnClickListener(view -> onBackPressed());
        // Next and Preview start their targets only from the callback handed to the interstitial
        // helper.
        findViewById(R.id.viewNextLayout).setOnClickListener(view -> InterstitialUtilities.create().showInterstitialWithInterval(activity,
                () -> startActivity(new Intent(activity, BackgroundSettingActivity.class))));
        findViewById(R.id.viewPreviewLayout).setOnClickListener(view -> InterstitialUtilities.create().showInterstitialWithInterval(activity,
                () -> {
                    // ACTION_CHANGE_LIVE_WALLPAPER with the component extra opens the system
                    // preview for EdgeWallpaperService, where the user can apply it.
                    Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(activity, EdgeWallpaperService.class));
                    startActivity(intent);
                }));
        // These keys match the ones seeded by LauncherActivity.initPreferences.
        initSeekBarWithPreference(R.id.viewNotchWidthSeekBar, PreferenceUtilities.TAG_NOTCH_WIDTH);
        initSeekBarWithPreference(R.id.viewNotchHeightSeekBar, PreferenceUtilities.TAG_NOTCH_HEIGHT);
        initSeekBarWithPreference(R.id.viewNotchTopCornerRadiusSeekBar, PreferenceUtilities.TAG_NOTCH_TOP_CORNER_RADIUS);
        initSeekBarWithPreference(R.id.viewNotchBottomCornerRadiusSeekBar, PreferenceUtilities.TAG_NOTCH_BOTTOM_CORNER_RADIUS);
        initSeekBarWithPreference(R.id.viewNotchBottomFullnessSeekBar, PreferenceUtilities.TAG_NOTCH_BOTTOM_FULLNESS);
        SwitchButton viewNotchSwitchButton = findViewById(R.id.viewNotchSwitchButton);
        // setChecked runs before the listener is attached, so restoring the stored state does not
        // write it back.
        viewNotchSwitchButton.setChecked(mPreferenceUtilities.isNotchEnable(PreferenceUtilities.TAG_NOTCH_ENABLE));
        viewNotchSwitchButton.setOnCheckedChangeListener((view, isChecked) -> mPreferenceUtilities.saveNotchEnable(PreferenceUtilities.TAG_NOTCH_ENABLE, isChecked));
    }

    /**
     * Binds one SeekBar to one int key: the stored value sets the starting progress, and every
     * later change is saved.
     */
    private void initSeekBarWithPreference(int id, final String key) {
        SeekBar seekBar = findViewById(id);
        // Progress is set before the listener exists, so loading does not trigger a save; SeekBar
        // clamps the stored value into its range from the layout.
        seekBar.setProgress(mPreferenceUtilities.getInt(key));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so progress changes made in code after setup are saved too;
                // because a drag saves at each step, the final position is what stays stored.
                mPreferenceUtilities.saveInt(key, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back goes through the interstitial helper, and the activity finishes only in its
        // callback.
        InterstitialUtilities.create().showInterstitialWithInterval(activity, this::finish);
    }


}
