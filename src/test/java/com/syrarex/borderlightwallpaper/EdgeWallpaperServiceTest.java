/*
 * Renders the live wallpaper engine's frames into a 400 by 800 bitmap with native graphics, then
 * checks pixels after settings are written through PreferenceUtilities. Each test first calls
 * plain to reset colours, corners, notch and border sizes, then builds a service and engine and
 * calls draw repeatedly. Changing a preference between two draws of the same engine is enough to
 * see its effect, with no engine rebuilt. Chosen frames are written out as PNG files so they can
 * be looked at.
 */
package com.syrarex.borderlightwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;

import com.syrarex.borderlightwallpaper.service.EdgeWallpaperService;
import com.syrarex.borderlightwallpaper.utilities.PreferenceUtilities;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** Frames drawn by the service's own engine onto a bitmap, from settings saved as the screens save them. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EdgeWallpaperServiceTest extends AppTestCase {
    /**
     * Frame size in pixels. Every probe is derived from it: H / 2 is row 400, W / 2 is column 200.
     */
    private static final int W = 400, H = 800;

    private PreferenceUtilities settings() {
        // Binds the shared PreferenceUtilities instance to the test application before it is read
        // or written.
        return PreferenceUtilities.getInstance().initPreference(app);
    }

    /** Every colour one colour, plain corners, no notch, text or background. */
    private void plain(int color) {
        PreferenceUtilities p = settings();
        p.saveBorderColor_1(PreferenceUtilities.TAG_COLOR_1, color);
        p.saveBorderColor_2(PreferenceUtilities.TAG_COLOR_2, color);
        p.saveBorderColor_3(PreferenceUtilities.TAG_COLOR_3, color);
        p.saveBorderColor_4(PreferenceUtilities.TAG_COLOR_4, color);
        p.saveBorderColor_5(PreferenceUtilities.TAG_COLOR_5, color);
        p.saveBorderColor_6(PreferenceUtilities.TAG_COLOR_6, color);
        p.saveNotchEnable(PreferenceUtilities.TAG_NOTCH_ENABLE, false);
        // Corner radius 40, home border 10 and lock border 40. So x 4 lies inside the home border,
        // x 25 only inside the lock border, and the corner pixel (1, 1) falls outside the rounded
        // border.
        p.saveBorderTopRadius(PreferenceUtilities.TAG_BORDER_TOP_RADIUS, 40);
        p.saveBorderBottomRadius(PreferenceUtilities.TAG_BORDER_BOTTOM_RADIUS, 40);
        p.saveBorderHomeSize(PreferenceUtilities.TAG_BORDER_SIZE_HOME, 10);
        p.saveBorderLockSize(PreferenceUtilities.TAG_BORDER_SIZE_LOCK, 40);
    }

    private EdgeWallpaperService.EdgeEngine engine() {
        // Each call builds a new service and engine. Tests keep one engine per run, so successive
        // frames come from the same engine.
        EdgeWallpaperService service = Robolectric.buildService(EdgeWallpaperService.class).create().get();
        return (EdgeWallpaperService.EdgeEngine) service.onCreateEngine();
    }

    private static Bitmap frame(EdgeWallpaperService.EdgeEngine engine) {
        Bitmap bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        // draw is called directly on a software canvas, so no surface or wallpaper host is needed.
        engine.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static boolean lit(Bitmap frame, int x, int y) {
        int c = frame.getPixel(x, y);
        // A pixel counts as lit when its channel sum exceeds 200, so anti-aliased edges still
        // count but black does not; pure white sums to 765.
        return Color.red(c) + Color.green(c) + Color.blue(c) > 200;
    }

    @Test
    public void drawsTheBorderInTheSavedColoursWiderWhenLocked() throws Exception {
        plain(Color.GREEN);
        EdgeWallpaperService.EdgeEngine engine = engine();
        Bitmap home = frame(engine);
        // x 4 falls in the 10-pixel home stroke, while x 25 lies beyond it and stays black, like
        // the centre.
        assertEquals(Color.GREEN, home.getPixel(4, H / 2));
        assertEquals(Color.GREEN, home.getPixel(W / 2, H - 4));
        assertEquals(Color.BLACK, home.getPixel(25, H / 2));
        assertEquals(Color.BLACK, home.getPixel(W / 2, H / 2));
        assertEquals(Color.BLACK, home.getPixel(1, 1));

        // With the keyguard locked the engine uses the 40-pixel lock border, which reaches x 25
        // but not the centre.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        Bitmap locked = frame(engine);
        assertEquals(Color.GREEN, locked.getPixel(25, H / 2));
        assertEquals(Color.BLACK, locked.getPixel(W / 2, H / 2));

        // a setting saved on a screen shows on the next frame
        plain(Color.RED);
        // Same engine, new colour: the saved red appears on the very next frame.
        assertEquals(Color.RED, frame(engine).getPixel(4, H / 2));
        save(locked, "edge-locked.png");
    }

    @Test
    public void notchDipsTheTopEdgeWhenOn() throws Exception {
        plain(Color.WHITE);
        EdgeWallpaperService.EdgeEngine engine = engine();
        // With the notch off, the top edge at the centre column is lit.
        assertTrue(lit(frame(engine), W / 2, 3));

        PreferenceUtilities p = settings();
        p.saveNotchEnable(PreferenceUtilities.TAG_NOTCH_ENABLE, true);
        // A notch 160 wide and 60 high sits on the top edge. The top edge at x 200 goes dark and
        // the notch bottom near y 60 lights up. The notch side at x 120, which is 200 minus half
        // of 160, is lit at y 30. The edge at x 30, outside the notch, keeps its border.
        p.saveNotchWidth(PreferenceUtilities.TAG_NOTCH_WIDTH, 160);
        p.saveNotchHeight(PreferenceUtilities.TAG_NOTCH_HEIGHT, 60);
        p.saveNotchBottomFullness(PreferenceUtilities.TAG_NOTCH_BOTTOM_FULLNESS, 50);
        Bitmap notched = frame(engine);
        assertTrue(!lit(notched, W / 2, 3));
        assertTrue(lit(notched, W / 2, 60));
        assertTrue(lit(notched, W / 2 - 80, 30));
        assertTrue(lit(notched, 30, 3));
        save(notched, "edge-notch.png");
    }

    @Test
    public void textIsPaintedInTheMiddleWhenOn() throws Exception {
        plain(Color.YELLOW);
        EdgeWallpaperService.EdgeEngine engine = engine();
        // Before text is enabled, the central box has no lit pixels.
        assertEquals(0, litInMiddle(frame(engine)));

        PreferenceUtilities p = settings();
        p.saveTextEnable(PreferenceUtilities.TAG_TEXT_ENABLE, true);
        p.saveTextString(PreferenceUtilities.TAG_TEXT_STRING, "HH");
        p.saveTextSize(PreferenceUtilities.TAG_TEXT_SIZE, 80);
        p.saveTextFont(PreferenceUtilities.TAG_TEXT_FONT, 3);
        Bitmap text = frame(engine);
        // More than 500 lit pixels in the central box shows glyphs were drawn there.
        assertTrue(litInMiddle(text) > 500);
        save(text, "edge-text.png");
    }

    /**
     * Counts lit pixels in a central box from x 100 to 300 and y 360 to 440: 200 by 80, or 16000
     * pixels in all.
     */
    private static int litInMiddle(Bitmap frame) {
        int n = 0;
        for (int x = W / 4; x < 3 * W / 4; x++) {
            for (int y = H / 2 - 40; y < H / 2 + 40; y++) if (lit(frame, x, y)) n++;
        }
        return n;
    }

    @Test
    public void backgroundImageShowsWithOpacityAndDesaturation() throws Exception {
        plain(Color.BLUE);
        Bitmap red = Bitmap.createBitmap(50, 100, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // Writes a solid red PNG as bg.png in the app's files directory, the file the background
        // screen also writes.
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "bg.png"))) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PreferenceUtilities p = settings();
        p.saveBackgroundEnable(PreferenceUtilities.TAG_BACKGROUND_ENABLE, true);
        p.saveBackgroundNew(PreferenceUtilities.TAG_BACKGROUND_NEW, true);
        p.saveBackgroundHomeOpacity(PreferenceUtilities.TAG_BACKGROUND_HOME_OPACITY, 100);
        p.saveBackgroundHomeDesaturation(PreferenceUtilities.TAG_BACKGROUND_HOME_DESATURATION, 0);
        EdgeWallpaperService.EdgeEngine engine = engine();
        // At full opacity and no desaturation, the image's own red shows at the centre.
        assertEquals(Color.RED, frame(engine).getPixel(W / 2, H / 2));
        // Drawing the frame cleared the new-image flag.
        assertTrue(!p.isBackgroundNew(PreferenceUtilities.TAG_BACKGROUND_NEW));

        p.saveBackgroundHomeOpacity(PreferenceUtilities.TAG_BACKGROUND_HOME_OPACITY, 50);
        p.saveBackgroundHomeDesaturation(PreferenceUtilities.TAG_BACKGROUND_HOME_DESATURATION, 100);
        // At opacity 50 and full desaturation the pixel is grey, its channels within 2 of each
        // other, and dark, between 10 and 60. That fits a half-strength grey of red over black.
        int grey = frame(engine).getPixel(W / 2, H / 2);
        assertEquals(Color.red(grey), Color.green(grey), 2);
        assertEquals(Color.red(grey), Color.blue(grey), 2);
        assertTrue(Color.red(grey) > 10 && Color.red(grey) < 60);

        p.saveBackgroundEnable(PreferenceUtilities.TAG_BACKGROUND_ENABLE, false);
        // Switching the background off turns the centre back to black on the same engine.
        assertEquals(Color.BLACK, frame(engine).getPixel(W / 2, H / 2));
    }

    @Test
    public void lightMovesWithSpeedAndStandsStillAtZero() throws Exception {
        PreferenceUtilities p = settings();
        plain(Color.RED);
        p.saveBorderColor_2(PreferenceUtilities.TAG_COLOR_2, Color.GREEN);
        p.saveBorderColor_4(PreferenceUtilities.TAG_COLOR_4, Color.BLUE);
        // Three colours around the border at speed 0. Two frames half a second apart must match at
        // the top centre.
        p.saveBorderAnimationSpeed(PreferenceUtilities.TAG_BORDER_ANIMATION_SPEED, 0);
        EdgeWallpaperService.EdgeEngine engine = engine();
        int before = frame(engine).getPixel(W / 2, 4);
        // Under Robolectric, SystemClock.sleep advances the simulated clock instead of blocking.
        SystemClock.sleep(500);
        assertEquals(before, frame(engine).getPixel(W / 2, 4));

        // At speed 10, another half second moves the gradient, so the same pixel changes.
        p.saveBorderAnimationSpeed(PreferenceUtilities.TAG_BORDER_ANIMATION_SPEED, 10);
        SystemClock.sleep(500);
        Bitmap moved = frame(engine);
        assertNotEquals(before, moved.getPixel(W / 2, 4));
        save(moved, "edge-gradient.png");
    }

    /** Keeps the frame for a look: target/frames/NAME. */
    private static void save(Bitmap frame, String name) throws Exception {
        // The path is relative to the working directory. The mkdirs result is ignored, and an
        // existing file of the same name is overwritten.
        File dir = new File("target/frames");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
