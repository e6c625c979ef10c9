package com.syrarex.borderlightwallpaper.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.syrarex.borderlightwallpaper.R;
import com.syrarex.borderlightwallpaper.base.BaseApplication;
import com.syrarex.borderlightwallpaper.utilities.AppOpenManager;
import com.syrarex.borderlightwallpaper.utilities.InterstitialUtilities;
import com.syrarex.borderlightwallpaper.utilities.NetworkUtilities;
import com.syrarex.borderlightwallpaper.utilities.PreferenceUtilities;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import java.util.ArrayList;

/**
 * Entry screen. It waits for a network connection, then applies remote ad settings, then asks for
 * storage permission, and finally opens SkipActivity after a 3 second delay.
 */
public class LauncherActivity extends AppCompatActivity {
    private final Handler mHandler = new Handler();
    private Activity activity;
    /**
     * Set when the storage request is denied, so that resuming does not ask again.
     */
    private boolean mStorageDenied;
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // CLEAR_TASK together with NEW_TASK makes SkipActivity the root of a fresh task, so
            // Back from it does not return here.
            Intent intent = new Intent(activity, SkipActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_launcher);
    }

    @Override
    protected void onResume() {
        // This runs on every resume, so coming back to this screen repeats the fetch and schedules
        // the delayed start again.
        runOnUiThread(() -> {
            if (NetworkUtilities.isConnectedToNetwork(activity)) loadInterval();
            else {
                // The dialog cannot be cancelled. The Re-Try button has no action of its own: it
                // only dismisses, and the dismiss listener below does the retry.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setCancelable(false)
                        .setTitle("Alert!!")
                        .setView(R.layout.layout_no_internet)
                        .setPositiveButton("Re-Try", (dialog, which) -> {
                        });
                Dialog dialog = builder.create();
                dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_section_background));
                // On dismissal the network is checked again. If connected, loading continues;
                // otherwise the same dialog reappears, so the user cannot get past it while
                // offline.
                dialog.setOnDismissListener(dialog1 -> {
                    if (NetworkUtilities.isConnectedToNetwork(activity))
                        loadInterval();
                    else dialog.show();
                });
                dialog.show();
            }
        });
        super.onResume();
    }

    private void loadInterval() {
        final FirebaseRemoteConfig instance = FirebaseRemoteConfig.getInstance();
        // Fetched values are reused for up to 3600 seconds (one hour). A fetch inside that window
        // can return the cached config.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(3600).build();
        instance.setConfigSettingsAsync(configSettings);
        // Values from the XML defaults apply to any key the fetch does not supply.
        instance.setDefaultsAsync(R.xml.remote_config_defaults);
        instance.fetchAndActivate().addOnCompleteListener(task -> {
            // A failed fetch leaves the defaults (or the values activated before) in force, so the
            // start goes on with those.
            // "interval" must hold a decimal integer string, for example "30" gives 30. Any
            // other text makes parseInt throw NumberFormatException.
            BaseApplication.getInstance().interval = Integer.parseInt(instance.getString("interval"));
            BaseApplication.getInstance().interstitialAd = instance.getString("interstitial");
            BaseApplication.getInstance().nativeAd = instance.getString("native");
            BaseApplication.getInstance().bannerAd = instance.getString("banner");
            // The ad unit ids are stored on BaseApplication before any ads load, and before
            // later screens read bannerAd.
            BaseApplication.getInstance().appOpenManager = new AppOpenManager(BaseApplication.getInstance(), instance.getString("app_open"));
            InterstitialUtilities.create().loadAds(this.activity);
            // Permission and navigation start only after the config is applied, so every later
            // screen sees the fetched ad ids.
            startProcess();
        });
    }

    private void startProcess() {
        // Without storage access (never granted from Android 13 on) the app still starts; from
        // Android 11 on its files live in its own folders.
        if (mStorageDenied) {
            initContain();
            mHandler.postDelayed(mRunnable, 3000);
            return;
        }
        String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        Permissions.Options options = new Permissions.Options().setRationaleDialogTitle("Info").setSettingsDialogTitle("Warning");
        // Both storage permissions are requested together, and onGranted runs only when all of
        // them are granted.
        Permissions.check(activity, PERMISSIONS, "We Need Storage Permission For Access Media And Files.", options, new PermissionHandler() {
            @Override
            public void onGranted() {
                initContain();
                // The delayed start is cancelled in onPause, so leaving within the 3000 ms stops
                // the move to SkipActivity.
                mHandler.postDelayed(mRunnable, 3000);
            }

            @Override
            public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                // The screen resumes once the request closes, and startProcess then goes on
                // without asking again.
                mStorageDenied = true;
            }
        });
    }

    /**
     * Each setting is written back with the value its getter returns, so every key is present in
     * preferences before the settings screens read them.
     */
    private void initContain() {
        PreferenceUtilities instance = PreferenceUtilities.getInstance().initPreference(activity);
        instance.saveNotchEnable("Notch_Enable", instance.isNotchEnable("Notch_Enable"));
        instance.saveNotchWidth("Notch_Width", instance.getNotchWidth("Notch_Width"));
        instance.saveNotchHeight("Notch_Height", instance.getNotchHeight("Notch_Height"));
        instance.saveNotchTopCornerRadius("Notch_Top_Corner_Radius", instance.getNotchTopCornerRadius("Notch_Top_Corner_Radius"));
        instance.saveNotchBottomCornerRadius("Notch_Bottom_Corner_Radius", instance.getNotchBottomCornerRadius("Notch_Bottom_Corner_Radius"));
        instance.saveNotchBottomFullness("Notch_Bottom_Fullness", instance.getNotchBottomFullness("Notch_Bottom_Fullness"));

        instance.saveBorderColor_1("Color_1", instance.getBorderColor_1("Color_1"));
        instance.saveBorderColor_2("Color_2", instance.getBorderColor_2("Color_2"));
        instance.saveBorderColor_3("Color_3", instance.getBorderColor_3("Color_3"));
        instance.saveBorderColor_4("Color_4", instance.getBorderColor_4("Color_4"));
        instance.saveBorderColor_5("Color_5", instance.getBorderColor_5("Color_5"));
        instance.saveBorderColor_6("Color_6", instance.getBorderColor_6("Color_6"));
        instance.saveBorderAnimationSpeed("Animation_Speed", instance.getBorderAnimationSpeed("Animation_Speed"));
        instance.saveBorderHomeSize("Border_Size_Home", instance.getBorderHomeSize("Border_Size_Home"));
        instance.saveBorderLockSize("Border_Size_Lock", instance.getBorderLockSize("Border_Size_Lock"));
        instance.saveBorderTopRadius("Border_Top_Radius", instance.getBorderTopRadius("Border_Top_Radius"));
        instance.saveBorderBottomRadius("Border_Bottom_Radius", instance.getBorderBottomRadius("Border_Bottom_Radius"));

        instance.saveTextEnable("Text_Enable", instance.isTextEnable("Text_Enable"));
        instance.saveTextString("Text_String", instance.getTextString("Text_String"));
        instance.saveTextSize("Text_Size", instance.getTextSize("Text_Size"));
        instance.saveTextFont("Text_Font", instance.getTextFont("Text_Font"));

        instance.saveBackgroundEnable("BackgroundEnable", instance.isBackgroundEnable("BackgroundEnable"));
        instance.saveBackgroundHomeOpacity("BackgroundHomeOpacity", instance.getBackgroundHomeOpacity("BackgroundHomeOpacity"));
        instance.saveBackgroundLockOpacity("BackgroundLockOpacity", instance.getBackgroundLockOpacity("BackgroundLockOpacity"));
        instance.saveBackgroundHomeDesaturation("BackgroundHomeDesaturation", instance.getBackgroundHomeDesaturation("BackgroundHomeDesaturation"));
        instance.saveBackgroundLockDesaturation("BackgroundLockDesaturation", instance.getBackgroundLockDesaturation("BackgroundLockDesaturation"));
    }

    @Override
    protected void onPause() {
        // Both fields are final and assigned at construction, so the removeCallbacks branch is the
        // one taken.
        if (mHandler != null) {
            if (mRunnable != null) {
                mHandler.removeCallbacks(mRunnable);
            } else {
                mHandler.removeCallbacksAndMessages(null);
            }
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            if (mRunnable != null) {
                mHandler.removeCallbacks(mRunnable);
            } else {
                mHandler.removeCallbacksAndMessages(null);
            }
        }
        super.onDestroy();
    }
}
