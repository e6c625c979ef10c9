/*
 * Walks the launch path under Robolectric. It opens the launcher activity, follows each started
 * intent, and grants storage if the permission screen comes up. It then lets three seconds pass,
 * waits on the Skip screen for the promoted apps and taps Skip. Finally it waits for Home's latest
 * wallpapers. Each step prints what it sees and nothing is asserted.
 */
package com.syrarex.borderlightwallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.recyclerview.widget.RecyclerView;

import com.nabinbhandari.android.permissions.PermissionsActivity;
import com.syrarex.borderlightwallpaper.model.SliderAds;
import com.syrarex.borderlightwallpaper.model.Wallpaper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Not a test: starts the app as Android does, from the manifest's launcher, beside the stand-in
 * server, answers the storage request as a user would, and prints each screen that opens, on to
 * Home after Skip. Run with: mvn -q test -Dtest=AppStart
 */
public class AppStart extends AppTestCase {

    private Activity open(Intent intent) throws Exception {
        // Builds whatever activity the intent names, so the walk follows the app's own navigation
        // rather than a fixed list of screens.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("screen: " + screen.getSimpleName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void start() throws Exception {
        System.out.println("stand-in server on http://127.0.0.1:" + port + "/");
        // Sets up the process lifecycle provider, as a start on a device would, before the first
        // activity is created.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.syrarex.borderlightwallpaper.lifecycle-process");
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        idle();

        Intent next = nextStarted();
        // If the launcher started the permission screen, storage is granted here; any other screen
        // started at this point is opened directly after the wait.
        if (next.getComponent().getClassName().equals(PermissionsActivity.class.getName())) {
            PermissionsActivity asking = (PermissionsActivity) open(next);
            List<String> wanted = next.getStringArrayListExtra("permissions");
            System.out.println("  asks for " + wanted + ": allowed");
            grantStorage();
            int[] granted = new int[wanted.size()];
            java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            // The grant is first applied to the app's shadow, then the result is delivered by hand
            // as the system dialog would; next is cleared because the screen that follows starts
            // only after the delay.
            asking.onRequestPermissionsResult(1, wanted.toArray(new String[0]), granted);
            next = null;
        }
        System.out.println("  ...3 s");
        // Moves the main looper's clock on by three seconds, enough for the delayed start to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        if (next == null) next = nextStarted();

        Activity skip = open(next);
        RecyclerView apps = skip.findViewById(R.id.viewSkipAdsListView);
        waitFor("promoted apps", () -> apps.getAdapter().getItemCount() > 0);
        // Reads the screen's private list by reflection to print the names the grid holds.
        List<SliderAds> shown = CatalogueTest.field(skip, "mData");
        System.out.println("  promoted apps: " + shown.stream().map(SliderAds::getName).collect(Collectors.joining(", ")));
        System.out.println("  tap " + ((TextView) skip.findViewById(R.id.viewSkipText)).getText());
        skip.findViewById(R.id.viewSkipText).performClick();
        idle();

        Activity home = open(nextStarted());
        RecyclerView latest = home.findViewById(R.id.viewLatestWallpaperListView);
        waitFor("latest wallpapers", () -> latest.getAdapter().getItemCount() > 0);
        List<Wallpaper> wallpapers = CatalogueTest.field(home, "latestWallpaperList");
        System.out.println("  latest strip: " + latest.getAdapter().getItemCount() + " wallpapers: "
                + wallpapers.stream().limit(10).map(Wallpaper::getTitle).collect(Collectors.joining(", ")));
    }
}
