/*
 * Runs a live wallpaper frame by frame on the main looper. drawFrame locks the surface, calls
 * draw, posts the canvas and then schedules itself again after FRAME_DELAY while the engine is
 * visible. Each draw turns the time since the last frame into a rotation angle, fills black, and
 * may paint the background image and centred text before stroking a rounded border path. The text
 * and the border share one rotating sweep gradient, so both show the same colours at the same
 * angles. The visibility and surface callbacks start and stop the loop, and the background bitmap
 * stays cached in the engine until the preferences flag a new one.
 */
package com.syrarex.borderlightwallpaper.service;

import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.syrarex.borderlightwallpaper.utilities.ImageProvider;
import com.syrarex.borderlightwallpaper.utilities.PreferenceUtilities;
import com.syrarex.borderlightwallpaper.utilities.StringUtilities;

import java.util.List;

/**
 * The live wallpaper: a light in the six border colours running around the screen's edges, with
 * the notch, text and background image set on the settings screens. Every frame reads the settings
 * again, so a change shows on the next frame.
 */
public class EdgeWallpaperService extends WallpaperService {

    /**
     * Delay between two frames while the wallpaper is visible.
     */
    private static final long FRAME_DELAY = 20;
    /**
     * Degrees the gradient turns per millisecond for each step of Animation_Speed.
     */
    private static final float DEGREES_PER_SPEED_MS = 0.012f;

    @Override
    public Engine onCreateEngine() {
        // Each call creates a new engine, and each engine keeps its own angle, cached background
        // and draw loop.
        return new EdgeEngine();
    }

    public class EdgeEngine extends Engine {
        /**
         * Frames are posted to the main looper, so every frame drawn through the runner runs on
         * the main thread.
         */
        private final Handler mHandler = new Handler(Looper.getMainLooper());
        /**
         * This is a single Runnable instance, so removeCallbacks cancels exactly the frame that is
         * pending.
         */
        private final Runnable mDrawRunner = this::drawFrame;
        private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mBackgroundPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private Bitmap mBackground;
        private boolean mVisible;
        /**
         * Holds the gradient rotation in degrees; the modulo in draw keeps its size below 360.
         */
        private float mAngle;
        /**
         * Holds the time of the last frame; draw turns the gap since then into rotation.
         */
        private long mLastFrame = SystemClock.uptimeMillis();

        EdgeEngine() {
            mBorderPaint.setStyle(Paint.Style.STROKE);
            mTextPaint.setStyle(Paint.Style.FILL);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            mVisible = visible;
            if (visible) {
                // The clock is reset first so the time spent hidden doesn't make the light jump:
                // hidden 10 s at speed 5 would otherwise add 10000 * 5 * 0.012 = 600 degrees,
                // which is 240 after the modulo.
                mLastFrame = SystemClock.uptimeMillis();
                // Draws at once, and because mVisible is now true this also starts the repeating
                // loop.
                drawFrame();
            } else {
                // drawFrame stops reposting once mVisible is false, but this removes the frame
                // that is already queued.
                mHandler.removeCallbacks(mDrawRunner);
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Clearing mVisible keeps the loop stopped until onVisibilityChanged(true) starts it
            // again.
            mVisible = false;
            mHandler.removeCallbacks(mDrawRunner);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            mHandler.removeCallbacks(mDrawRunner);
        }

        private void drawFrame() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;
            try {
                // lockCanvas can return null when the surface isn't ready; that frame is skipped
                // but the loop still goes on.
                canvas = holder.lockCanvas();
                if (canvas != null) draw(canvas);
            } finally {
                // The canvas is posted in finally, so the surface is released even if draw throws.
                if (canvas != null) holder.unlockCanvasAndPost(canvas);
            }
            // Any queued frame is removed before posting, so calls from both the runner and
            // onVisibilityChanged leave at most one frame pending.
            mHandler.removeCallbacks(mDrawRunner);
            if (mVisible) mHandler.postDelayed(mDrawRunner, FRAME_DELAY);
        }

        /**
         * Draws one whole frame: black, the background image, the text, then the border light.
         */
        public void draw(Canvas canvas) {
            Context context = EdgeWallpaperService.this;
            PreferenceUtilities preference = PreferenceUtilities.getInstance().initPreference(context);
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            // A missing keyguard service counts as unlocked, so the home size, opacity and
            // desaturation are used.
            boolean locked = keyguardManager != null && keyguardManager.isKeyguardLocked();

            long now = SystemClock.uptimeMillis();
            // Rotation grows with elapsed time, not with frame count, so a late frame still turns
            // by the right amount: 20 ms at speed 5 gives 20 * 5 * 0.012 = 1.2 degrees.
            mAngle = (mAngle + (now - mLastFrame) * preference.getBorderAnimationSpeed(PreferenceUtilities.TAG_BORDER_ANIMATION_SPEED) * DEGREES_PER_SPEED_MS) % 360f;
            mLastFrame = now;

            // Clears the previous frame; the translucent background is drawn over this black.
            canvas.drawColor(Color.BLACK);
            if (preference.isBackgroundEnable(PreferenceUtilities.TAG_BACKGROUND_ENABLE)) {
                drawBackground(canvas, preference, locked);
            }

            int c1 = preference.getBorderColor_1(PreferenceUtilities.TAG_COLOR_1);
            // The first colour is repeated at the end so the sweep has no seam where 360 degrees
            // meets 0.
            int[] colors = {c1,
                    preference.getBorderColor_2(PreferenceUtilities.TAG_COLOR_2),
                    preference.getBorderColor_3(PreferenceUtilities.TAG_COLOR_3),
                    preference.getBorderColor_4(PreferenceUtilities.TAG_COLOR_4),
                    preference.getBorderColor_5(PreferenceUtilities.TAG_COLOR_5),
                    preference.getBorderColor_6(PreferenceUtilities.TAG_COLOR_6),
                    c1};
            // With null positions the seven colours are spread evenly around the screen's centre.
            SweepGradient gradient = new SweepGradient(width / 2f, height / 2f, colors, null);
            Matrix rotation = new Matrix();
            // Rotating the shader's local matrix about the centre turns the colours while the path
            // itself stays still.
            rotation.setRotate(mAngle, width / 2f, height / 2f);
            gradient.setLocalMatrix(rotation);

            if (preference.isTextEnable(PreferenceUtilities.TAG_TEXT_ENABLE)) {
                List<String> fonts = StringUtilities.getFont();
                // The saved font value is used as an index into the list from
                // StringUtilities.getFont().
                mTextPaint.setTypeface(StringUtilities.getTypeFace(context, fonts.get(preference.getTextFont(PreferenceUtilities.TAG_TEXT_FONT))));
                mTextPaint.setTextSize(StringUtilities.getTextSize(context, preference.getTextSize(PreferenceUtilities.TAG_TEXT_SIZE)));
                mTextPaint.setShader(gradient);
                // The baseline is moved down by half of ascent plus descent, so the glyphs are
                // centred on the screen's middle rather than sitting on it.
                float y = height / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
                canvas.drawText(preference.getTextString(PreferenceUtilities.TAG_TEXT_STRING), width / 2f, y, mTextPaint);
            }

            int size = locked ? preference.getBorderLockSize(PreferenceUtilities.TAG_BORDER_SIZE_LOCK)
                    : preference.getBorderHomeSize(PreferenceUtilities.TAG_BORDER_SIZE_HOME);
            mBorderPaint.setStrokeWidth(size);
            mBorderPaint.setShader(gradient);
            // A stroke is centred on its path, so insetting by half the width keeps the whole line
            // on screen: a 20 px border follows a path 10 px in.
            canvas.drawPath(borderPath(preference, width, height, size / 2f), mBorderPaint);
        }

        /**
         * The image covers the screen with the home or lock opacity, losing as much colour as the
         * matching desaturation says.
         */
        private void drawBackground(Canvas canvas, PreferenceUtilities preference, boolean locked) {
            // The image is reloaded only when nothing is cached or the settings flag a new image;
            // clearing the flag lets later frames reuse the cached bitmap.
            if (mBackground == null || preference.isBackgroundNew(PreferenceUtilities.TAG_BACKGROUND_NEW)) {
                mBackground = new ImageProvider().getImage(EdgeWallpaperService.this);
                preference.saveBackgroundNew(PreferenceUtilities.TAG_BACKGROUND_NEW, false);
            }
            // With no image to show, the black fill stays.
            if (mBackground == null) return;
            int opacity = locked ? preference.getBackgroundLockOpacity(PreferenceUtilities.TAG_BACKGROUND_LOCK_OPACITY)
                    : preference.getBackgroundHomeOpacity(PreferenceUtilities.TAG_BACKGROUND_HOME_OPACITY);
            int desaturation = locked ? preference.getBackgroundLockDesaturation(PreferenceUtilities.TAG_BACKGROUND_LOCK_DESATURATION)
                    : preference.getBackgroundHomeDesaturation(PreferenceUtilities.TAG_BACKGROUND_HOME_DESATURATION);
            ColorMatrix matrix = new ColorMatrix();
            // Desaturation is a percentage: 0 keeps full colour, 100 gives grey, and 30 gives
            // saturation 0.7.
            matrix.setSaturation(1f - desaturation / 100f);
            mBackgroundPaint.setColorFilter(new ColorMatrixColorFilter(matrix));
            // Turns the opacity percentage into an alpha of 0 to 255 with integer maths, so 50
            // gives 127.
            mBackgroundPaint.setAlpha(opacity * 255 / 100);
            // A null source rect with a full-canvas destination stretches the whole bitmap to the
            // screen, whatever its aspect ratio.
            canvas.drawBitmap(mBackground, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), mBackgroundPaint);
        }

        /**
         * The screen's outline, inset by half the line width, with the top and bottom corner
         * radii; with the notch on, the top edge dips around a centred notch.
         */
        private Path borderPath(PreferenceUtilities preference, int width, int height, float inset) {
            RectF r = new RectF(inset, inset, width - inset, height - inset);
            // Radii are capped at half the shorter side so opposite corners never overlap: on a
            // 1080x1920 canvas with a 20 px border, r is 1060 wide and max is 530.
            float max = Math.min(r.width(), r.height()) / 2f;
            float top = Math.min(preference.getBorderTopRadius(PreferenceUtilities.TAG_BORDER_TOP_RADIUS), max);
            float bottom = Math.min(preference.getBorderBottomRadius(PreferenceUtilities.TAG_BORDER_BOTTOM_RADIUS), max);

            Path path = new Path();
            // The path starts on the left edge just below the top-left curve and runs clockwise;
            // each corner is a quadratic curve that uses the corner point as its control point.
            path.moveTo(r.left, r.top + top);
            path.quadTo(r.left, r.top, r.left + top, r.top);
            if (preference.isNotchEnable(PreferenceUtilities.TAG_NOTCH_ENABLE)) {
                // The notch is added between the top-left and top-right corners, so it sits on the
                // top edge.
                addNotch(path, preference, r, top);
            }
            path.lineTo(r.right - top, r.top);
            path.quadTo(r.right, r.top, r.right, r.top + top);
            path.lineTo(r.right, r.bottom - bottom);
            path.quadTo(r.right, r.bottom, r.right - bottom, r.bottom);
            path.lineTo(r.left + bottom, r.bottom);
            path.quadTo(r.left, r.bottom, r.left, r.bottom - bottom);
            path.close();
            return path;
        }

        /**
         * From left to right: a curve of the top corner radius down from the edge, the side, a
         * lower corner whose curve reaches from the bottom corner radius (fullness 0) to the
         * middle (fullness 100), and the same mirrored.
         */
        private void addNotch(Path path, PreferenceUtilities preference, RectF r, float borderRadius) {
            // The half-width is capped so the notch's sides reach at most the ends of the top
            // corner curves, at r.left + borderRadius and r.right - borderRadius.
            float half = Math.min(preference.getNotchWidth(PreferenceUtilities.TAG_NOTCH_WIDTH) / 2f, r.width() / 2f - borderRadius);
            float depth = Math.min(preference.getNotchHeight(PreferenceUtilities.TAG_NOTCH_HEIGHT), r.height() / 2f);
            // A width or depth of zero or less draws no notch and leaves the top edge straight;
            // half goes negative when the corner radius takes up the whole top.
            if (half <= 0 || depth <= 0) return;
            // The top radius is capped at half the depth, and the bottom radius at what remains of
            // the depth and at the half-width, so the curves never cross.
            float topRadius = Math.min(preference.getNotchTopCornerRadius(PreferenceUtilities.TAG_NOTCH_TOP_CORNER_RADIUS), depth / 2f);
            float bottomRadius = Math.min(preference.getNotchBottomCornerRadius(PreferenceUtilities.TAG_NOTCH_BOTTOM_CORNER_RADIUS), Math.min(depth - topRadius, half));
            // Fullness moves the end of the bottom curve: with half 100, bottomRadius 20 and
            // fullness 50, reach is 20 + 80 * 0.5 = 60.
            float reach = bottomRadius + (half - bottomRadius) * preference.getNotchBottomFullness(PreferenceUtilities.TAG_NOTCH_BOTTOM_FULLNESS) / 100f;
            float centre = r.centerX();
            float left = centre - half;
            float right = centre + half;
            float floor = r.top + depth;

            // Continues the straight top edge to where the notch's outer curve begins, topRadius
            // to the left of its side.
            path.lineTo(left - topRadius, r.top);
            path.quadTo(left, r.top, left, r.top + topRadius);
            path.lineTo(left, floor - bottomRadius);
            path.quadTo(left, floor, left + reach, floor);
            // At fullness 100, reach equals half, so the two bottom curves meet at the centre and
            // this line has no length.
            path.lineTo(right - reach, floor);
            path.quadTo(right, floor, right, floor - bottomRadius);
            path.lineTo(right, r.top + topRadius);
            // Ends back on the top edge; borderPath carries on from here to the top-right corner.
            path.quadTo(right, r.top, right + topRadius, r.top);
        }
    }
}
