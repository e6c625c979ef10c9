/*
 * Follows the launcher screen from its start. With storage permission and a network, it seeds
 * every setting, fills ad and interval values on BaseApplication, and moves to the skip screen
 * after three seconds. Without a network it keeps a retry dialog up and moves nowhere. Without
 * permission it asks through the permissions library's activity and carries on whether the answer
 * is yes or no. The main looper is idled by hand, so timed steps are checked at exact points, such
 * as nothing started at 2.9 seconds and the skip screen started by 3.1.
 */
package com.syrarex.borderlightwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.nabinbhandari.android.permissions.PermissionsActivity;
import com.syrarex.borderlightwallpaper.base.BaseApplication;
import com.syrarex.borderlightwallpaper.ui.activity.LauncherActivity;
import com.syrarex.borderlightwallpaper.ui.activity.SkipActivity;
import com.syrarex.borderlightwallpaper.utilities.PreferenceUtilities;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class StartUpTest extends AppTestCase {
    /**
     * The two storage permissions, in the order the result arrays below follow: one result per
     * entry.
     */
    private static final String[] STORAGE = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Preference keys the launcher must have written by the end of start-up. A missing key fails
     * the test with the key's name as the message.
     */
    private static final String[] SETTINGS = {"Notch_Enable", "Notch_Width", "Notch_Height", "Notch_Top_Corner_Radius",
            "Notch_Bottom_Corner_Radius", "Notch_Bottom_Fullness", "Color_1", "Color_2", "Color_3", "Color_4", "Color_5",
            "Color_6", "Animation_Speed", "Border_Size_Home", "Border_Size_Lock", "Border_Top_Radius", "Border_Bottom_Radius",
            "Text_Enable", "Text_String", "Text_Size", "Text_Font", "BackgroundEnable", "BackgroundHomeOpacity",
            "BackgroundLockOpacity", "BackgroundHomeDesaturation", "BackgroundLockDesaturation"};

    @Test
    public void withPermissionReachesSkipScreenAfterThreeSecondsWithEverySettingSeeded() {
        grantStorage();
        Robolectric.buildActivity(LauncherActivity.class).setup();
        idle();

        BaseApplication base = BaseApplication.getInstance();
        // Values set on the application object during start-up: an interval of 3, the banner unit
        // name and an app-open manager.
        assertEquals(3, base.interval);
        assertEquals("banner-ad-unit", base.bannerAd);
        assertNotNull(base.appOpenManager);
        for (String key : SETTINGS) {
            assertTrue(key, PreferenceUtilities.getInstance().getSharePreferences().contains(key));
        }
        // Notch width is seeded as 158.
        assertEquals(158, PreferenceUtilities.getInstance().getInt("Notch_Width"));

        // Nothing has started at 2.9 seconds, but the skip screen has by 3.1, which pins the delay
        // to three seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(nextStarted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(SkipActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void withoutNetworkTheRetryDialogStaysAndNothingMovesOn() {
        grantStorage();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the launcher see no connection and show its dialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(LauncherActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Re-Try while still offline shows the same dialog again
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Five seconds after Re-Try, still offline, the dialog is still up, nothing has started,
        // and interval is still 0, unset by start-up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(dialog.isShowing());
        assertNull(nextStarted());
        assertEquals(0, BaseApplication.getInstance().interval);
    }

    @Test
    public void askedPermissionIsAnsweredThenTheStartGoesOnEitherWay() {
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
        idle();
        // Without granted storage permission, the launcher starts the permissions library's
        // activity.
        Intent request = nextStarted();
        assertEquals(PermissionsActivity.class.getName(), request.getComponent().getClassName());

        // denied: the launcher comes back, asks no more, and moves on with every setting seeded
        launcher.pause();
        PermissionsActivity asking = Robolectric.buildActivity(PermissionsActivity.class, request).setup().get();
        // Built from the launcher's intent, the permissions activity in turn asks the platform,
        // using the request-permissions action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted().getAction());
        // Request code 1 with both permissions denied. The launcher then resumes and goes to the
        // skip screen three seconds later, with settings seeded.
        asking.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        launcher.resume();
        idle();
        // Right after resuming nothing is started, so the launcher does not ask a second time.
        assertNull(nextStarted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(SkipActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(PreferenceUtilities.getInstance().getSharePreferences().contains("Notch_Width"));

        // granted on the next visit: on to the skip screen
        Robolectric.buildActivity(LauncherActivity.class).setup();
        idle();
        asking = Robolectric.buildActivity(PermissionsActivity.class, nextStarted()).setup().get();
        // Discards the platform permission request that this activity starts.
        nextStarted();
        // Granting first makes the launcher's own permission checks agree with the results
        // reported next.
        grantStorage();
        asking.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Four seconds covers the three-second wait before the skip screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(SkipActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
