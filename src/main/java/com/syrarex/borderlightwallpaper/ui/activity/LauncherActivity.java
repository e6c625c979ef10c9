/*
 * Shows the splash screen and holds start-up until there is a network connection, then loads ad
 * unit IDs and an interval from Firebase Remote Config into BaseApplication. It then asks for
 * storage access, seeds the stored settings, and after three seconds replaces itself with
 * SkipActivity. Each onResume drives the chain: it checks the network or loops a retry dialog,
 * loadInterval fetches the config and calls startProcess from its completion listener, and
 * startProcess posts mRunnable once storage is granted or mStorageDenied is set. onPause and
 * onDestroy remove the pending mRunnable, so leaving during the delay cancels the jump and the
 * next resume runs the whole chain again.
 */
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

public class LauncherActivity extends AppCompatActivity {
    /**
     * The no-argument Handler binds to the looper of the thread constructing the activity, the
     * main thread, and is used only to delay mRunnable.
     */
    private final Handler mHandler = new Handler();
    private Activity activity;
    /**
     * Set when the storage request is denied, so that resuming does not ask again.
     */
    private boolean mStorageDenied;
    /**
     * Runs three seconds after setup; CLEAR_TASK together with NEW_TASK empties the task before
     * SkipActivity opens, so pressing back from SkipActivity does not return to this splash
     * screen.
     */
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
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
        // The block runs at once, since onResume is already on the UI thread; without a network, a
        // non-cancelable dialog blocks the start until one appears.
        runOnUiThread(() -> {
            if (NetworkUtilities.isConnectedToNetwork(activity)) loadInterval();
            else {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // The Re-Try handler does nothing itself, but clicking an AlertDialog button
                // dismisses the dialog, and that fires the dismiss listener below.
                builder.setCancelable(false)
                        .setTitle("Alert!!")
                        .setView(R.layout.layout_no_internet)
                        .setPositiveButton("Re-Try", (dialog, which) -> {
                        });
                Dialog dialog = builder.create();
                dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_section_background));
                // On every dismissal the network is checked again: if connected, the start
                // continues with loadInterval, otherwise the same dialog is shown again, so the
                // user leaves this loop only by connecting.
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
        // Values come from the local cache when the last successful fetch is younger than 3600
        // seconds, so repeated resumes within an hour do not fetch from the server again.
        final FirebaseRemoteConfig instance = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(3600).build();
        instance.setConfigSettingsAsync(configSettings);
        // The XML defaults back any key the server does not return.
        instance.setDefaultsAsync(R.xml.remote_config_defaults);
        // The listener fires on success and on failure alike, on the main thread, and it is the
        // only path that reaches startProcess.
        instance.fetchAndActivate().addOnCompleteListener(task -> {
            // A failed fetch leaves the defaults (or the values activated before) in force, so the
            // start goes on with those.
            // "interval" must hold a decimal integer string, for example "30" gives 30. Any
            // other text makes parseInt throw NumberFormatException.
            BaseApplication.getInstance().interval = Integer.parseInt(instance.getString("interval"));
            // These strings are read later as ad unit IDs; for example, the banner screens pass
            // bannerAd to AdView.setAdUnitId.
            BaseApplication.getInstance().interstitialAd = instance.getString("interstitial");
            BaseApplication.getInstance().nativeAd = instance.getString("native");
            BaseApplication.getInstance().bannerAd = instance.getString("banner");
            // A new AppOpenManager is built on every completed fetch, which means on every resume
            // that gets this far, and it replaces the previous reference.
            BaseApplication.getInstance().appOpenManager = new AppOpenManager(BaseApplication.getInstance(), instance.getString("app_open"));
            // Interstitial loading starts here, before the three-second wait.
            InterstitialUtilities.create().loadAds(activity);
            startProcess();
        });
    }

    /**
     * Either goes on without storage or asks for it; both routes that continue end with
     * initPreferences and a three-second post of mRunnable.
     */
    private void startProcess() {
        // Without storage access (never granted from Android 13 on) the app still starts; from
        // Android 11 on its files live in its own folders.
        if (mStorageDenied) {
            initPreferences();
            mHandler.postDelayed(mRunnable, 3000);
            return;
        }
        String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        Permissions.Options options = new Permissions.Options().setRationaleDialogTitle("Info").setSettingsDialogTitle("Warning");
        // onGranted continues the start; onDenied only records the refusal and does not post
        // mRunnable.
        Permissions.check(activity, PERMISSIONS, "We Need Storage Permission For Access Media And Files.", options, new PermissionHandler() {
            @Override
            public void onGranted() {
                initPreferences();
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
     * Reads each setting through its getter and writes the result back under the same key, so
     * whatever each getter returns becomes a stored entry. Screens such as NotchSettingActivity
     * then read these keys directly through getInt. Each line touches a single key, so the order
     * of the lines does not matter.
     */
    private void initPreferences() {
        PreferenceUtilities instance = PreferenceUtilities.getInstance().initPreference(activity);
        instance.saveNotchEnable(PreferenceUtilities.TAG_NOTCH_ENABLE, instance.isNotchEnable(PreferenceUtilities.TAG_NOTCH_ENABLE));
        instance.saveNotchWidth(PreferenceUtilities.TAG_NOTCH_WIDTH, instance.getNotchWidth(PreferenceUtilities.TAG_NOTCH_WIDTH));
        instance.saveNotchHeight(PreferenceUtilities.TAG_NOTCH_HEIGHT, instance.getNotchHeight(PreferenceUtilities.TAG_NOTCH_HEIGHT));
        instance.saveNotchTopCornerRadius(PreferenceUtilities.TAG_NOTCH_TOP_CORNER_RADIUS, instance.getNotchTopCornerRadius(PreferenceUtilities.TAG_NOTCH_TOP_CORNER_RADIUS));
        instance.saveNotchBottomCornerRadius(PreferenceUtilities.TAG_NOTCH_BOTTOM_CORNER_RADIUS, instance.getNotchBottomCornerRadius(PreferenceUtilities.TAG_NOTCH_BOTTOM_CORNER_RADIUS));
        instance.saveNotchBottomFullness(PreferenceUtilities.TAG_NOTCH_BOTTOM_FULLNESS, instance.getNotchBottomFullness(PreferenceUtilities.TAG_NOTCH_BOTTOM_FULLNESS));

        instance.saveBorderColor_1(PreferenceUtilities.TAG_COLOR_1, instance.getBorderColor_1(PreferenceUtilities.TAG_COLOR_1));
        instance.saveBorderColor_2(PreferenceUtilities.TAG_COLOR_2, instance.getBorderColor_2(PreferenceUtilities.TAG_COLOR_2));
        instance.saveBorderColor_3(PreferenceUtilities.TAG_COLOR_3, instance.getBorderColor_3(PreferenceUtilities.TAG_COLOR_3));
        instance.saveBorderColor_4(PreferenceUtilities.TAG_COLOR_4, instance.getBorderColor_4(PreferenceUtilities.TAG_COLOR_4));
        instance.saveBorderColor_5(PreferenceUtilities.TAG_COLOR_5, instance.getBorderColor_5(PreferenceUtilities.TAG_COLOR_5));
        instance.saveBorderColor_6(PreferenceUtilities.TAG_COLOR_6, instance.getBorderColor_6(PreferenceUtilities.TAG_COLOR_6));
        instance.saveBorderAnimationSpeed(PreferenceUtilities.TAG_BORDER_ANIMATION_SPEED, instance.getBorderAnimationSpeed(PreferenceUtilities.TAG_BORDER_ANIMATION_SPEED));
        instance.saveBorderHomeSize(PreferenceUtilities.TAG_BORDER_SIZE_HOME, instance.getBorderHomeSize(PreferenceUtilities.TAG_BORDER_SIZE_HOME));
        instance.saveBorderLockSize(PreferenceUtilities.TAG_BORDER_SIZE_LOCK, instance.getBorderLockSize(PreferenceUtilities.TAG_BORDER_SIZE_LOCK));
        instance.saveBorderTopRadius(PreferenceUtilities.TAG_BORDER_TOP_RADIUS, instance.getBorderTopRadius(PreferenceUtilities.TAG_BORDER_TOP_RADIUS));
        instance.saveBorderBottomRadius(PreferenceUtilities.TAG_BORDER_BOTTOM_RADIUS, instance.getBorderBottomRadius(PreferenceUtilities.TAG_BORDER_BOTTOM_RADIUS));

        instance.saveTextEnable(PreferenceUtilities.TAG_TEXT_ENABLE, instance.isTextEnable(PreferenceUtilities.TAG_TEXT_ENABLE));
        instance.saveTextString(PreferenceUtilities.TAG_TEXT_STRING, instance.getTextString(PreferenceUtilities.TAG_TEXT_STRING));
        instance.saveTextSize(PreferenceUtilities.TAG_TEXT_SIZE, instance.getTextSize(PreferenceUtilities.TAG_TEXT_SIZE));
        instance.saveTextFont(PreferenceUtilities.TAG_TEXT_FONT, instance.getTextFont(PreferenceUtilities.TAG_TEXT_FONT));

        instance.saveBackgroundEnable(PreferenceUtilities.TAG_BACKGROUND_ENABLE, instance.isBackgroundEnable(PreferenceUtilities.TAG_BACKGROUND_ENABLE));
        instance.saveBackgroundHomeOpacity(PreferenceUtilities.TAG_BACKGROUND_HOME_OPACITY, instance.getBackgroundHomeOpacity(PreferenceUtilities.TAG_BACKGROUND_HOME_OPACITY));
        instance.saveBackgroundLockOpacity(PreferenceUtilities.TAG_BACKGROUND_LOCK_OPACITY, instance.getBackgroundLockOpacity(PreferenceUtilities.TAG_BACKGROUND_LOCK_OPACITY));
        instance.saveBackgroundHomeDesaturation(PreferenceUtilities.TAG_BACKGROUND_HOME_DESATURATION, instance.getBackgroundHomeDesaturation(PreferenceUtilities.TAG_BACKGROUND_HOME_DESATURATION));
        instance.saveBackgroundLockDesaturation(PreferenceUtilities.TAG_BACKGROUND_LOCK_DESATURATION, instance.getBackgroundLockDesaturation(PreferenceUtilities.TAG_BACKGROUND_LOCK_DESATURATION));
    }

    @Override
    protected void onPause() {
        // Only mRunnable is ever posted on mHandler, so removing it drops the pending jump to
        // SkipActivity; the next onResume rebuilds the chain and posts it again.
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
        // Repeats the removal done in onPause before the activity is destroyed.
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
