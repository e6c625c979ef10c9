/*
 * Starts each list screen on its own under Robolectric against the local test server. It checks
 * item counts, ad slots, paging, refresh and how failures are shown. Network answers arrive on
 * other threads, so each check polls through waitFor while the main looper moves on, and private
 * fields are read by reflection through field. Two tests point a base-url property elsewhere and
 * clear ApiClient's cached Retrofit so the next request reads it. Both are restored in finally so
 * that later tests reach the shared server again.
 */
package com.syrarex.borderlightwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sun.net.httpserver.HttpServer;
import com.syrarex.borderlightwallpaper.model.Category;
import com.syrarex.borderlightwallpaper.model.Wallpaper;
import com.syrarex.borderlightwallpaper.network.ApiClient;
import com.syrarex.borderlightwallpaper.ui.activity.ColorCategoryActivity;
import com.syrarex.borderlightwallpaper.ui.activity.ExitActivity;
import com.syrarex.borderlightwallpaper.ui.activity.HomeActivity;
import com.syrarex.borderlightwallpaper.ui.activity.ImageWallpaperActivity;
import com.syrarex.borderlightwallpaper.ui.activity.LatestWallpaperActivity;
import com.syrarex.borderlightwallpaper.ui.activity.SkipActivity;
import com.syrarex.borderlightwallpaper.ui.activity.WallpaperCategoryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/** The online lists, each from its own start, against the stand-in server. */
public class CatalogueTest extends AppTestCase {

    private static RecyclerView list(android.app.Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static int count(RecyclerView list) {
        // A list with no adapter yet counts as empty, so waitFor can poll before the screen sets
        // one.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void skipScreenFillsTheGridInstallOpensTheLinkAndSkipGoesHome() throws Exception {
        SkipActivity activity = Robolectric.buildActivity(SkipActivity.class).setup().get();
        RecyclerView grid = list(activity, R.id.viewSkipAdsListView);
        // Waits until the grid holds six promoted apps.
        waitFor("promoted apps", () -> count(grid) == 6);

        // Measuring and laying out the grid by hand makes the view holder for position 0 exist.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        View row = grid.findViewHolderForAdapterPosition(0).itemView;
        String name = ((TextView) row.findViewById(R.id.viewTitleText)).getText().toString();
        row.findViewById(R.id.viewInstallText).performClick();
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install intent must carry the row's name in lower case with spaces turned to
        // hyphens, which ties the tapped row to its own entry.
        assertEquals("https://store.example/apps/" + name.toLowerCase().replace(' ', '-'), install.getDataString());

        activity.findViewById(R.id.viewSkipText).performClick();
        idle();
        Intent home = nextStarted();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Skip must clear the task, so going back from Home doesn't return to this screen.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void skipScreenShowsTheAppsReadBeforeAnEntryWithoutALink() throws Exception {
        // Holds back the server's answer until the observer is registered, so the observer can't
        // miss the change.
        CountDownLatch answer = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // There are two entries and only the second lacks a path; the grid is expected to keep
            // just the first.
            byte[] body = ("{\"api\":[{\"name\":\"Neon Clock\",\"image\":\"icon.png\",\"path\":\"https://store.example/apps/neon-clock\"},"
                    + "{\"name\":\"Photo Frames\",\"image\":\"icon.png\"}]}").getBytes(StandardCharsets.UTF_8);
            try {
                answer.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String skipAds = System.getProperty("skipads.base.url");
        // Points the promoted-apps base url at this server; it is restored in finally.
        System.setProperty("skipads.base.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        try {
            SkipActivity activity = Robolectric.buildActivity(SkipActivity.class).setup().get();
            RecyclerView grid = list(activity, R.id.viewSkipAdsListView);
            AtomicBoolean told = new AtomicBoolean();
            grid.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    told.set(true);
                }
            });
            answer.countDown();
            waitFor("the grid to be told", told::get);
            // Only the entry read before the one without a link reached the grid.
            assertEquals(1, count(grid));
        } finally {
            System.setProperty("skipads.base.url", skipAds);
            server.stop(0);
        }
    }

    @Test
    public void exitScreenShowsAppsNoGoesHomeYesQuitsBackIsIgnored() throws Exception {
        ActivityController<ExitActivity> controller = Robolectric.buildActivity(ExitActivity.class).setup();
        ExitActivity activity = controller.get();
        waitFor("promoted apps", () -> count(list(activity, R.id.viewSkipAdsListView)) == 6);

        // Back must leave the screen open; Yes is what finishes it.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.viewNoText).performClick();
        idle();
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        activity.findViewById(R.id.viewYesText).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void browseShowsCategoriesAndPagesWithAdSlotsAndRefreshStartsAgain() throws Exception {
        ImageWallpaperActivity activity = Robolectric.buildActivity(ImageWallpaperActivity.class).setup().get();
        RecyclerView categories = list(activity, R.id.viewCategoryListView);
        RecyclerView grid = list(activity, R.id.listWallpaper);
        // Eleven items on the first page are ten wallpapers plus one ad slot, which has view type
        // 0 at position 6.
        waitFor("first page", () -> count(grid) == 11);
        assertEquals(4, count(categories));
        int[] colours = activity.getResources().getIntArray(R.array.androidcolors);
        List<Category> shown = field(activity, "CategoryList");
        for (Category category : shown) {
            // Each category's colour must come from the app's androidcolors array.
            assertTrue(java.util.Arrays.stream(colours).anyMatch(c -> c == category.getColor()));
        }
        assertEquals(0, grid.getAdapter().getItemViewType(6));

        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        // Scrolling far past the end fires the grid's load-more listener for the next page.
        grid.scrollBy(0, 100000);
        waitFor("second page", () -> count(grid) == 23);
        assertEquals(0, grid.getAdapter().getItemViewType(13));
        assertEquals(0, grid.getAdapter().getItemViewType(20));
        List<Wallpaper> wallpapers = field(activity, "WallpaperList");
        // Twenty distinct wallpaper ids among 23 items means the second page's ten were appended
        // without duplicates, with ad slots at positions 6, 13 and 20.
        assertEquals(20, wallpapers.stream().filter(w -> w.getViewType() == 1).map(Wallpaper::getId).distinct().count());

        SwipeRefreshLayout refresher = activity.findViewById(R.id.listRefresher);
        ((SwipeRefreshLayout.OnRefreshListener) activity).onRefresh();
        waitFor("refreshed first page", () -> count(grid) == 11 && !refresher.isRefreshing());
    }

    @Test
    public void browseWhoseServerIsDownSaysSoAndPullToRefreshLoadsItLater() throws Exception {
        int down;
        // The port was bound and then closed, so connections to it are refused.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            down = closed.getLocalPort();
        }
        String api = System.getProperty("api.base.url");
        System.setProperty("api.base.url", "http://127.0.0.1:" + down + "/api/");
        // ApiClient keeps its Retrofit in a static field; clearing it makes the next request read
        // the changed property.
        clearSingleton(ApiClient.class, "retrofit");
        try {
            ImageWallpaperActivity activity = Robolectric.buildActivity(ImageWallpaperActivity.class).setup().get();
            waitFor("the failure to be shown", () -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
            // Takes the listener the activity registered on the refresh layout, so the test can
            // trigger it as a pull would.
            SwipeRefreshLayout.OnRefreshListener pull = field(activity.findViewById(R.id.listRefresher), "mListener");

            System.setProperty("api.base.url", api);
            clearSingleton(ApiClient.class, "retrofit");
            pull.onRefresh();
            RecyclerView grid = list(activity, R.id.listWallpaper);
            waitFor("first page", () -> count(grid) == 11);
        } finally {
            System.setProperty("api.base.url", api);
            clearSingleton(ApiClient.class, "retrofit");
        }
    }

    @Test
    public void categoryColourAndLatestListsShowTheirWallpapers() throws Exception {
        // The category goes into the intent extra that the category screen reads.
        Category nature = new com.google.gson.Gson().fromJson("{\"id\":1,\"title\":\"Nature\"}", Category.class);
        WallpaperCategoryActivity category = Robolectric.buildActivity(WallpaperCategoryActivity.class,
                new Intent(app, WallpaperCategoryActivity.class).putExtra("category", nature)).setup().get();
        waitFor("category page", () -> count(list(category, R.id.listWallpaper)) == 6);
        List<Wallpaper> ofCategory = field(category, "WallpaperList");
        assertTrue(ofCategory.stream().allMatch(w -> w.getTitle().contains("Forest")));

        ColorCategoryActivity colour = Robolectric.buildActivity(ColorCategoryActivity.class,
                ColorCategoryActivity.getIntent(app, "Black", 4)).setup().get();
        waitFor("colour page", () -> count(list(colour, R.id.listWallpaper)) == 3);
        List<Wallpaper> ofColour = field(colour, "WallpaperList");
        assertTrue(ofColour.stream().allMatch(w -> w.getTitle().startsWith("Black")));

        LatestWallpaperActivity latest = Robolectric.buildActivity(LatestWallpaperActivity.class).setup().get();
        waitFor("latest page", () -> count(list(latest, R.id.listWallpaper)) == 11);
        List<Wallpaper> newest = field(latest, "WallpaperList");
        // The first entry must be the newest in the server data and must sort after the second, so
        // the latest list is in descending order of creation; comparing the strings works because
        // the timestamps are year-first and fixed-width.
        assertEquals("2026-12-14 10:00:00", newest.get(0).getCreated());
        assertTrue(newest.get(0).getCreated().compareTo(newest.get(1).getCreated()) > 0);
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }
}
