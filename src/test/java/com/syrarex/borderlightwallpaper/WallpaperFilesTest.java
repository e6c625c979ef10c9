/*
 * Robolectric tests that drive the wallpaper screens through their views and check the intents
 * each tap starts, instead of opening the next screen. The home screen's latest and downloads
 * strips, colour swatches, cards and drawer come first, then the share-app icon cache, the online
 * preview's download, set-as and favourite, the downloaded grid and the offline preview. Downloads
 * are seeded by writing PNGs straight into the app directory before an activity is built.
 * Catalogue data comes from a local HTTP server on the base class's port, and asynchronous loads
 * are awaited with waitFor or idle before any assertion.
 */
package com.syrarex.borderlightwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.syrarex.borderlightwallpaper.model.Wallpaper;
import com.syrarex.borderlightwallpaper.ui.activity.DownloadedActivity;
import com.syrarex.borderlightwallpaper.ui.activity.ExitActivity;
import com.syrarex.borderlightwallpaper.ui.activity.FavoriteActivity;
import com.syrarex.borderlightwallpaper.ui.activity.HomeActivity;
import com.syrarex.borderlightwallpaper.ui.activity.OfflinePreviewActivity;
import com.syrarex.borderlightwallpaper.ui.activity.WallpaperPreviewActivity;
import com.syrarex.borderlightwallpaper.utilities.StringUtilities;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** Home, the preview with its download, favourites and the downloaded wallpapers. */
public class WallpaperFilesTest extends AppTestCase {

    /**
     * Lays out a RecyclerView at an exact 1080x1920 so its children get bound. Without the
     * explicit measure and layout, the list creates no view holders, and
     * findViewHolderForAdapterPosition returns null for position 0.
     */
    private static RecyclerView laidOut(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Writes a 4x4 PNG into the app directory as if it had been downloaded, and returns the file.
     * The name matters: the share test expects it at the end of the content URI, as in
     * app_files/7.png.
     */
    private File savedPng(String name) throws Exception {
        File file = new File(StringUtilities.getAppDir(app), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Fetches the whole catalogue from the local server, parses it with Gson into an array, and
     * returns the entry with the given id. It fails the test with an AssertionError if the id is
     * absent.
     */
    private Wallpaper wallpaper(int id) throws Exception {
        String json = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url("http://127.0.0.1:" + port + "/api/wallpaper/all/id/1/YOUR_API_KEY/YOUR_PURCHASE_CODE/").build())
                .execute().body().string();
        for (Wallpaper w : new com.google.gson.Gson().fromJson(json, Wallpaper[].class)) {
            if (w.getId() == id) return w;
        }
        throw new AssertionError("no wallpaper " + id);
    }

    /**
     * Asserts the started intent is a chooser and returns the intent it wraps under EXTRA_INTENT,
     * so callers can check the inner action, data or stream.
     */
    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void homeShowsLatestStripDownloadsAndOpensEachPart() throws Exception {
        grantStorage();
        // Saved before the activity is built, so the downloads strip finds exactly one file and is
        // shown.
        File saved = savedPng("7.png");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView latest = home.findViewById(R.id.viewLatestWallpaperListView);
        // The latest list loads asynchronously from the server, so the test polls until all 10
        // items are present.
        waitFor("latest wallpapers", () -> latest.getAdapter().getItemCount() == 10);
        assertEquals(View.VISIBLE, home.findViewById(R.id.viewDownloadLayout).getVisibility());
        assertEquals(1, ((RecyclerView) home.findViewById(R.id.viewDownloadWallpaperListView)).getAdapter().getItemCount());

        // favourite toggle on the strip, then a tap opens the preview
        View first = laidOut(home, R.id.viewLatestWallpaperListView).findViewHolderForAdapterPosition(0).itemView;
        List<Wallpaper> shown = CatalogueTest.field(home, "latestWallpaperList");
        // Tapping the heart writes straight to the database, which the assertion reads back by the
        // first shown wallpaper's id.
        first.findViewById(R.id.ivIsFavorite).performClick();
        assertTrue(com.syrarex.borderlightwallpaper.base.BaseApplication.getDbHelper().isFavorite(shown.get(0).getId()));
        first.findViewById(R.id.viewWallpaper).performClick();
        // Lets queued main-thread work run, so the started preview intent is recorded before
        // nextStarted reads it.
        idle();
        Intent preview = nextStarted();
        assertEquals(WallpaperPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(shown.get(0).getId(), ((Wallpaper) preview.getSerializableExtra("wallpaper")).getId());

        // downloads strip: preview, share, delete after confirming
        View download = laidOut(home, R.id.viewDownloadWallpaperListView).findViewHolderForAdapterPosition(0).itemView;
        download.findViewById(R.id.viewWallpaper).performClick();
        // The downloads strip passes the file's absolute path as a string extra, not a Wallpaper
        // object.
        assertEquals(saved.getAbsolutePath(), nextStarted().getStringExtra("wallpaper"));
        download.findViewById(R.id.ivIsShare).performClick();
        Intent share = chosen(nextStarted());
        // The FileProvider URI is the provider authority, then the app_files path name, then the
        // file name.
        assertEquals("content://com.syrarex.borderlightwallpaper.fileprovider/app_files/7.png",
                share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        download.findViewById(R.id.ivIsDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(saved.exists());
        // With the last download gone, the whole downloads section is hidden, not just left empty.
        assertEquals(View.GONE, home.findViewById(R.id.viewDownloadLayout).getVisibility());

        // colour swatch, the two cards, and the latest "More"
        home.findViewById(R.id.viewBlackColor).performClick();
        Intent colour = nextStarted();
        // Each swatch passes a colour name and a numeric code; here Black carries 4 and, below,
        // Blue carries 6.
        assertEquals("Black", colour.getStringExtra("color"));
        assertEquals(4, colour.getIntExtra("code", 0));
        home.findViewById(R.id.viewBlueColor).performClick();
        colour = nextStarted();
        assertEquals("Blue", colour.getStringExtra("color"));
        assertEquals(6, colour.getIntExtra("code", 0));
        home.findViewById(R.id.viewImageWallpaper).performClick();
        // The regex drops everything up to the last dot. A short class name such as
        // ".ui.activity.ImageWallpaperActivity" becomes the bare class name, whatever its package
        // prefix.
        assertEquals("ImageWallpaperActivity", nextStarted().getComponent().getShortClassName().replaceAll(".*\\.", ""));
        home.findViewById(R.id.viewBorderLightImage).performClick();
        assertEquals("BorderLightActivity", nextStarted().getComponent().getShortClassName().replaceAll(".*\\.", ""));
        home.findViewById(R.id.viewLatestMoreText).performClick();
        assertEquals("LatestWallpaperActivity", nextStarted().getComponent().getShortClassName().replaceAll(".*\\.", ""));

        // drawer items and back to the exit screen
        NavigationView nav = home.findViewById(R.id.viewNavigationLayout);
        nav.getMenu().performIdentifierAction(R.id.nav_favorite, 0);
        assertEquals(FavoriteActivity.class.getName(), nextStarted().getComponent().getClassName());
        nav.getMenu().performIdentifierAction(R.id.nav_download, 0);
        assertEquals(DownloadedActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Back on the home screen opens the exit screen instead of just finishing.
        home.onBackPressed();
        assertEquals(ExitActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void shareAppDownloadsTheIconIntoTheCacheOnceThenSharesIt() throws Exception {
        grantStorage();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        NavigationView nav = home.findViewById(R.id.viewNavigationLayout);
        File icon = StringUtilities.getCachePath(app, "share.png");

        nav.getMenu().performIdentifierAction(R.id.nav_share_app, 0);
        // The first share downloads the icon first, and the chooser starts only when that download
        // ends, so a started activity shows the download is done.
        waitFor("icon download", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertTrue(icon.length() > 0);
        assertFalse(new File(StringUtilities.getAppDir(app), "share.png").exists());
        Intent first = chosen(nextStarted());
        // The cache folder sits inside the app directory, so its file is served under
        // app_files/.Catch/.
        assertEquals("content://com.syrarex.borderlightwallpaper.fileprovider/app_files/.Catch/share.png",
                first.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        // the second share finds the cached icon: no download dialog, the chooser at once
        long written = icon.lastModified();
        icon.setLastModified(written - 60000);
        nav.getMenu().performIdentifierAction(R.id.nav_share_app, 0);
        // No waitFor here: with the icon already cached, the chooser starts at once.
        assertEquals(Intent.ACTION_SEND, chosen(nextStarted()).getAction());
        assertEquals(written - 60000, icon.lastModified());
    }

    @Test
    public void previewDownloadsThenSetsAsAndItsFavouriteShowsInFavourites() throws Exception {
        grantStorage();
        Wallpaper wallpaper = wallpaper(5);
        WallpaperPreviewActivity preview = Robolectric.buildActivity(WallpaperPreviewActivity.class,
                new Intent(app, WallpaperPreviewActivity.class).putExtra("wallpaper", wallpaper)).setup().get();
        TextView label = preview.findViewById(R.id.viewDownloadText);
        assertEquals("Download", label.getText().toString());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.viewPremiumImage).getVisibility());
        assertEquals("720x1280", ((TextView) preview.findViewById(R.id.viewResolutionText)).getText().toString());
        // The preview image loads asynchronously, and the progress view is hidden only once it has
        // finished.
        waitFor("preview image", () -> preview.findViewById(R.id.viewProgress).getVisibility() == View.GONE);

        label.performClick();
        File file = new File(StringUtilities.getAppDir(app), "5.png");
        // When the download completes, the same label switches to "Set As", and the PNG is then in
        // the app directory as 5.png.
        waitFor("download", () -> label.getText().toString().equals("Set As"));
        android.graphics.BitmapFactory.Options size = new android.graphics.BitmapFactory.Options();
        // Decoding bounds only reads the size without the pixels, enough to confirm the file is
        // the full 720-wide image.
        size.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(file.getPath(), size);
        assertEquals(720, size.outWidth);

        // The second tap on the same label now sets the wallpaper: the chooser wraps ATTACH_DATA
        // with the file's content URI as its data.
        label.performClick();
        Intent setAs = chosen(nextStarted());
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals(Uri.parse("content://com.syrarex.borderlightwallpaper.fileprovider/app_files/5.png"), setAs.getData());

        preview.findViewById(R.id.viewFavoriteImage).performClick();
        // A new FavoriteActivity is built so its list is read fresh from the database the heart
        // tap just wrote.
        FavoriteActivity favourites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        List<Wallpaper> listed = CatalogueTest.field(favourites, "WallpaperList");
        assertEquals(1, listed.size());
        // The download count and premium flag read back from favourites must match what the server
        // gave, so they survive the round trip through storage.
        assertEquals(wallpaper.getDownloads(), listed.get(0).getDownloads());
        assertEquals(Boolean.TRUE, listed.get(0).isPremium());
        // With one favourite listed, the empty-state layout stays hidden.
        assertEquals(View.GONE, favourites.findViewById(R.id.viewBuyStickerLayout).getVisibility());

        // un-favourite from the grid; an empty list shows the link to browse
        laidOut(favourites, R.id.listWallpaper).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivIsFavorite).performClick();
        assertFalse(com.syrarex.borderlightwallpaper.base.BaseApplication.getDbHelper().isFavorite(5));
        // A fresh activity is built again to reread favourites; with none left, the empty-state
        // link shows.
        FavoriteActivity empty = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.viewBuyStickerLayout).getVisibility());
    }

    @Test
    public void downloadedGridPreviewsSharesAndDeletesThenShowsTheEmptyState() throws Exception {
        grantStorage();
        File saved = savedPng("9.png");
        DownloadedActivity downloaded = Robolectric.buildActivity(DownloadedActivity.class).setup().get();
        View row = laidOut(downloaded, R.id.listWallpaper).findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.viewWallpaper).performClick();
        Intent preview = nextStarted();
        assertEquals(OfflinePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The grid opens the offline preview with the saved file's absolute path as its extra.
        assertEquals(saved.getAbsolutePath(), preview.getStringExtra("wallpaper"));

        // the offline preview shares and sets as the saved file
        OfflinePreviewActivity offline = Robolectric.buildActivity(OfflinePreviewActivity.class, preview).setup().get();
        offline.findViewById(R.id.viewShareWallpaperImage).performClick();
        assertEquals(Intent.ACTION_SEND, chosen(nextStarted()).getAction());
        // In the offline preview the download label already acts as set-as, because the file
        // exists.
        offline.findViewById(R.id.viewDownloadText).performClick();
        assertEquals(Intent.ACTION_ATTACH_DATA, chosen(nextStarted()).getAction());

        row.findViewById(R.id.ivIsDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(saved.exists());
        // Deleting the only file leaves the grid empty, so the empty-state layout shows.
        assertEquals(View.VISIBLE, downloaded.findViewById(R.id.viewBuyStickerLayout).getVisibility());
        // From the empty state, the watch-video text leads to the image wallpaper screen.
        downloaded.findViewById(R.id.viewWatchVideoText).performClick();
        assertEquals("ImageWallpaperActivity", nextStarted().getComponent().getShortClassName().replaceAll(".*\\.", ""));
    }

    @Test
    public void offlinePreviewWorksWithoutNetworkDeletesTheFileAndCloses() throws Exception {
        File saved = savedPng("3.png");
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline; the preview must still open and
        // delete its local file.
        shadowOf(network).setActiveNetworkInfo(null);
        OfflinePreviewActivity offline = Robolectric.buildActivity(OfflinePreviewActivity.class,
                new Intent(app, OfflinePreviewActivity.class).putExtra("wallpaper", saved.getAbsolutePath())).setup().get();
        offline.findViewById(R.id.viewDeleteImage).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(saved.exists());
        // After the confirmed delete, the preview finishes itself, since its file is gone.
        assertTrue(offline.isFinishing());
    }
}
