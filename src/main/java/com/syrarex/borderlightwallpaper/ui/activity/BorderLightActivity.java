/*
 * Edits the border light, which has six colors chosen with a flower color-wheel dialog and five
 * seek bars for animation speed, home and lock border size, and top and bottom corner radius. The
 * colors live in six int fields, each shown by a matching swatch view. onClick passes the tapped
 * swatch's id and current field value to selectColor, which on ok updates the swatch, the field
 * and the stored preference together. The seek bars save every progress change as it happens. As
 * on the other setting screens, back, Next (to NotchSettingActivity) and Preview (to the live
 * wallpaper picker preset to EdgeWallpaperService) each run from an InterstitialUtilities
 * callback.
 */
package com.syrarex.borderlightwallpaper.ui.activity;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.syrarex.borderlightwallpaper.R;
import com.syrarex.borderlightwallpaper.base.BaseApplication;
import com.syrarex.borderlightwallpaper.service.EdgeWallpaperService;
import com.syrarex.borderlightwallpaper.utilities.InterstitialUtilities;
import com.syrarex.borderlightwallpaper.utilities.PreferenceUtilities;

public class BorderLightActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Holds this instance for lambdas and listeners that need the activity as a Context.
     */
    private Activity activity;

    /**
     * These hold each slot's current color. They are loaded from preferences and replaced on ok,
     * so the picker reopens on the last confirmed color rather than the one loaded at launch.
     */
    private int mColor_1;
    private int mColor_2;
    private int mColor_3;
    private int mColor_4;
    private int mColor_5;
    private int mColor_6;

    /**
     * These swatches show each slot's color as their background, and each one sends its clicks to
     * onClick through this activity.
     */
    private ImageView mColorImage_1;
    private ImageView mColorImage_2;
    private ImageView mColorImage_3;
    private ImageView mColorImage_4;
    private ImageView mColorImage_5;
    private ImageView mColorImage_6;
    private PreferenceUtilities mPreferenceUtilities;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        mPreferenceUtilities = PreferenceUtilities.getInstance().initPreference(activity);
        setContentView(R.layout.activity_borderlight);
        Toolbar viewToolBarLayout = findViewById(R.id.viewToolBarLayout);
        viewToolBarLayout.setNavigationIcon(R.drawable.ic_arrow_back);
        viewToolBarLayout.setNavigationOnClickListener(v -> onBackPressed());
        // The banner joins viewBannerLayout only after it loads, replacing that layout's contents.
        // A setup exception is printed and the screen carries on without an ad.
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
        // Each slot has its own getter and key. These keys must match the ones used by the
        // matching save calls in selectColor, or a saved pick will not be read back.
        mColor_1 = mPreferenceUtilities.getBorderColor_1(PreferenceUtilities.TAG_COLOR_1);
        mColor_2 = mPreferenceUtilities.getBorderColor_2(PreferenceUtilities.TAG_COLOR_2);
        mColor_3 = mPreferenceUtilities.getBorderColor_3(PreferenceUtilities.TAG_COLOR_3);
        mColor_4 = mPreferenceUtilities.getBorderColor_4(PreferenceUtilities.TAG_COLOR_4);
        mColor_5 = mPreferenceUtilities.getBorderColor_5(PreferenceUtilities.TAG_COLOR_5);
        mColor_6 = mPreferenceUtilities.getBorderColor_6(PreferenceUtilities.TAG_COLOR_6);

        mColorImage_1 = findViewById(R.id.viewColorImage_1);
        mColorImage_2 = findViewById(R.id.viewColorImage_2);
        mColorImage_3 = findViewById(R.id.viewColorImage_3);
        mColorImage_4 = findViewById(R.id.viewColorImage_4);
        mColorImage_5 = findViewById(R.id.viewColorImage_5);
        mColorImage_6 = findViewById(R.id.viewColorImage_6);
        // Each swatch is painted from its field before its click listener is set, so the first tap
        // opens the picker on the color already shown.
        mColorImage_1.setBackgroundColor(mColor_1);
        mColorImage_1.setOnClickListener(this);
        mColorImage_2.setBackgroundColor(mColor_2);
        mColorImage_2.setOnClickListener(this);
        mColorImage_3.setBackgroundColor(mColor_3);
        mColorImage_3.setOnClickListener(this);
        mColorImage_4.setBackgroundColor(mColor_4);
        mColorImage_4.setOnClickListener(this);
        mColorImage_5.setBackgroundColor(mColor_5);
        mColorImage_5.setOnClickListener(this);
        mColorImage_6.setBackgroundColor(mColor_6);
        mColorImage_6.setOnClickListener(this);

        // Next and Preview act only when InterstitialUtilities runs the callback passed to it.
        findViewById(R.id.viewNextLayout).setOnClickListener(v -> InterstitialUtilities.create().showInterstitialWithInterval(activity, () -> startActivity(new Intent(activity, NotchSettingActivity.class))));
        findViewById(R.id.viewPreviewLayout).setOnClickListener(v -> InterstitialUtilities.create().showInterstitialWithInterval(activity, () -> {
                    Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT
                            , new ComponentName(activity, EdgeWallpaperService.class));
                    startActivity(intent);
                }
        ));
        // The ranges come from the layout. setProgress clamps a stored value outside the bar's
        // range, and the listener is attached only after that, so the clamped value is not written
        // back at startup.
        initSeekBarWithPreference(R.id.viewBorderSpeedSeekBar, PreferenceUtilities.TAG_BORDER_ANIMATION_SPEED);
        initSeekBarWithPreference(R.id.viewBorderSizeHomeSeekBar, PreferenceUtilities.TAG_BORDER_SIZE_HOME);
        initSeekBarWithPreference(R.id.viewBorderSizeLockSeekBar, PreferenceUtilities.TAG_BORDER_SIZE_LOCK);
        initSeekBarWithPreference(R.id.viewBorderTopRadiusSeekBar, PreferenceUtilities.TAG_BORDER_TOP_RADIUS);
        initSeekBarWithPreference(R.id.viewBorderBottomRadiusSeekBar, PreferenceUtilities.TAG_BORDER_BOTTOM_RADIUS);
    }

    @Override
    public void onClick(View v) {
        // Passes the field rather than re-reading preferences, so each slot's picker opens on its
        // latest confirmed color. Any other id falls to the empty default and nothing opens.
        switch (v.getId()) {
            case R.id.viewColorImage_1:
                selectColor(v.getId(), mColor_1);
                break;
            case R.id.viewColorImage_2:
                selectColor(v.getId(), mColor_2);
                break;
            case R.id.viewColorImage_3:
                selectColor(v.getId(), mColor_3);
                break;
            case R.id.viewColorImage_4:
                selectColor(v.getId(), mColor_4);
                break;
            case R.id.viewColorImage_5:
                selectColor(v.getId(), mColor_5);
                break;
            case R.id.viewColorImage_6:
                selectColor(v.getId(), mColor_6);
                break;
            default:
        }
    }

    /**
     * Restores the bar from its stored int, then saves every later progress change, whether it
     * comes from the user or from code, because fromUser is ignored.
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
     * viewId selects which of the six slots the confirmed color goes to, and initialColor is the
     * color the picker opens with. Cancel changes nothing, and an id outside the six does nothing
     * even on ok.
     */
    private void selectColor(final int viewId, int initialColor) {
        // The title, flower wheel type and density are fixed for every slot; only the initial
        // color varies.
        ColorPickerDialogBuilder
                .with(activity)
                .setTitle("Choose color")
                .initialColor(initialColor)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setPositiveButton("ok", (dialog, selectedColor, allColors) -> {
                    // Each branch updates the swatch, the field and the preference for one slot
                    // only. For example, confirming 0xFFFF0000 on viewColorImage_3 paints swatch 3
                    // red, sets mColor_3 and saves it under TAG_COLOR_3, leaving the other five
                    // slots as they were.
                    if (viewId == R.id.viewColorImage_1) {
                        mColorImage_1.setBackgroundColor(selectedColor);
                        mColor_1 = selectedColor;
                        mPreferenceUtilities.saveBorderColor_1(PreferenceUtilities.TAG_COLOR_1, selectedColor);
                    } else if (viewId == R.id.viewColorImage_2) {
                        mColorImage_2.setBackgroundColor(selectedColor);
                        mColor_2 = selectedColor;
                        mPreferenceUtilities.saveBorderColor_2(PreferenceUtilities.TAG_COLOR_2, selectedColor);
                    } else if (viewId == R.id.viewColorImage_3) {
                        mColorImage_3.setBackgroundColor(selectedColor);
                        mColor_3 = selectedColor;
                        mPreferenceUtilities.saveBorderColor_3(PreferenceUtilities.TAG_COLOR_3, selectedColor);
                    } else if (viewId == R.id.viewColorImage_4) {
                        mColorImage_4.setBackgroundColor(selectedColor);
                        mColor_4 = selectedColor;
                        mPreferenceUtilities.saveBorderColor_4(PreferenceUtilities.TAG_COLOR_4, selectedColor);
                    } else if (viewId == R.id.viewColorImage_5) {
                        mColorImage_5.setBackgroundColor(selectedColor);
                        mColor_5 = selectedColor;
                        mPreferenceUtilities.saveBorderColor_5(PreferenceUtilities.TAG_COLOR_5, selectedColor);
                    } else if (viewId == R.id.viewColorImage_6) {
                        mColorImage_6.setBackgroundColor(selectedColor);
                        mColor_6 = selectedColor;
                        mPreferenceUtilities.saveBorderColor_6(PreferenceUtilities.TAG_COLOR_6, selectedColor);
                    }
                })
                .setNegativeButton("cancel", (dialog, which) -> {
                })
                .build()
                .show();
    }

    @Override
    public void onBackPressed() {
        // The toolbar arrow and the system back key both end here. The activity finishes only when
        // InterstitialUtilities calls finish back.
        InterstitialUtilities.create().showInterstitialWithInterval(activity, this::finish);
    }
}
