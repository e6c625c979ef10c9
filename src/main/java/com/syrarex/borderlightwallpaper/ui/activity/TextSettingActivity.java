/*
 * Edits the text options kept in PreferenceUtilities: the enabled flag, the string, the size and
 * the font. Each control reads its starting value from the preferences and writes every change
 * straight back, so leaving the screen needs no save step. onCreate sets up a banner ad, the exit
 * handlers, the switch, the text field, the size seek bar and the font list, whose adapter reports
 * picks to onFontSelected. The next and preview buttons both open the system live-wallpaper screen
 * aimed at EdgeWallpaperService.
 */
package com.syrarex.borderlightwallpaper.ui.activity;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.syrarex.borderlightwallpaper.R;
import com.syrarex.borderlightwallpaper.base.BaseApplication;
import com.syrarex.borderlightwallpaper.service.EdgeWallpaperService;
import com.syrarex.borderlightwallpaper.ui.adapter.FontAdapter;
import com.syrarex.borderlightwallpaper.utilities.InterstitialUtilities;
import com.syrarex.borderlightwallpaper.utilities.PreferenceUtilities;
import com.syrarex.borderlightwallpaper.utilities.StringUtilities;
import com.suke.widget.SwitchButton;

@SuppressWarnings("deprecation")
public class TextSettingActivity extends Activity implements FontAdapter.FontSelectListener {

    private Activity activity;
    private PreferenceUtilities mPreferenceUtilities;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Preferences are set up before any view reads them. Every listener below uses this same
        // instance.
        mPreferenceUtilities = PreferenceUtilities.getInstance().initPreference(activity);
        setContentView(R.layout.activity_text_setting);

        // The banner is added to viewBannerLayout only when onAdLoaded fires, and it replaces
        // whatever the layout held. Any exception during setup is printed, and the rest of
        // onCreate still runs.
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
        } catch (Exception e) {
            e.printStackTrace();
        }

        Toolbar toolbar = findViewById(R.id.viewToolBarLayout);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        // Toolbar navigation and viewBackLayout both call the overridden onBackPressed, so every
        // exit goes through the same interstitial step.
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        findViewById(R.id.viewBackLayout).setOnClickListener(view -> onBackPressed());

        SwitchButton textSwitchButton = findViewById(R.id.viewTextSwitchButton);
        // setChecked runs before the listener is attached, so restoring the stored state does not
        // write it back.
        textSwitchButton.setChecked(mPreferenceUtilities.isTextEnable(PreferenceUtilities.TAG_TEXT_ENABLE));
        textSwitchButton.setOnCheckedChangeListener((view, isChecked) -> mPreferenceUtilities.saveTextEnable(PreferenceUtilities.TAG_TEXT_ENABLE, isChecked));

        // Next and preview do the same thing. After the interstitial step, each opens the system
        // change-live-wallpaper screen with EdgeWallpaperService given in
        // EXTRA_LIVE_WALLPAPER_COMPONENT.
        findViewById(R.id.viewNextLayout).setOnClickListener(v -> InterstitialUtilities.create().showInterstitialWithInterval(activity, () -> {
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(activity, EdgeWallpaperService.class));
            startActivity(intent);
        }));

        findViewById(R.id.viewPreviewLayout).setOnClickListener(v -> InterstitialUtilities.create().showInterstitialWithInterval(activity, () -> {
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(activity, EdgeWallpaperService.class));
            startActivity(intent);
        }));

        EditText editText = findViewById(R.id.viewTextEditLayout);
        // The stored string is shown as a hint, not as text. The field therefore starts empty, and
        // the saved value stays until the user types.
        editText.setHint(mPreferenceUtilities.getTextString(PreferenceUtilities.TAG_TEXT_STRING));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Saves the whole current text on every edit, so deleting all characters stores an
                // empty string.
                mPreferenceUtilities.saveTextString(PreferenceUtilities.TAG_TEXT_STRING, charSequence.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        SeekBar textSizeSeekBar = findViewById(R.id.viewFontSizeSeekBar);
        // Progress is set before the listener is attached, so restoring it does not trigger a
        // save. The stored size is progress + 12, so the progress is the size less 12.
        textSizeSeekBar.setProgress(mPreferenceUtilities.getTextSize(PreferenceUtilities.TAG_TEXT_SIZE) - 12);
        // Worked example: a stored size of 20 restores progress 8, dragging to 15 saves 27, and
        // progress 0 saves the smallest size, 12.
        textSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Stored size is offset from the seek bar progress by 12
                mPreferenceUtilities.saveTextSize(PreferenceUtilities.TAG_TEXT_SIZE, i + 12);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The font list comes from StringUtilities.getFont(), and the adapter reports the chosen
        // position back through onFontSelected.
        FontAdapter mAdapter = new FontAdapter(activity, StringUtilities.getFont(), this);
        LinearLayoutManager manager = new LinearLayoutManager(activity);

        RecyclerView mFontRecyclerView = findViewById(R.id.viewFontListView);
        mFontRecyclerView.setHasFixedSize(true);
        mFontRecyclerView.setLayoutManager(manager);
        mFontRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onFontSelected(int index) {
        // Stores the position in the font list, not a font, so its meaning depends on the order
        // that getFont() returns.
        mPreferenceUtilities.saveTextFont(PreferenceUtilities.TAG_TEXT_FONT, index);
        Toast.makeText(activity, "Saved", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called. The activity finishes only when InterstitialUtilities
        // runs the finish callback.
        InterstitialUtilities.create().showInterstitialWithInterval(activity, this::finish);
    }

}
