/*
 * Exercises the border colour, notch, background and text settings screens one at a time. The
 * tests check that controls write their values to PreferenceUtilities at once, that Next opens the
 * following screen, and that the preview row opens the system live wallpaper chooser for
 * EdgeWallpaperService. The chain runs border light, notch, background, text, and Next on the text
 * screen goes to the chooser itself. Each test builds its screen directly after storing any values
 * its starting state needs, and reads results back through the same singleton.
 */
package com.syrarex.borderlightwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.suke.widget.SwitchButton;
import com.syrarex.borderlightwallpaper.service.EdgeWallpaperService;
import com.syrarex.borderlightwallpaper.ui.activity.BackgroundSettingActivity;
import com.syrarex.borderlightwallpaper.ui.activity.BorderLightActivity;
import com.syrarex.borderlightwallpaper.ui.activity.NotchSettingActivity;
import com.syrarex.borderlightwallpaper.ui.activity.TextSettingActivity;
import com.syrarex.borderlightwallpaper.utilities.PreferenceUtilities;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;

/** The four border-light settings screens, each from its own start. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest extends AppTestCase {

    private PreferenceUtilities preferences() {
        // Shared PreferenceUtilities instance, bound to the test application before each read or
        // write.
        return PreferenceUtilities.getInstance().initPreference(app);
    }

    private void assertOpensLiveWallpaperChooser(Activity activity) {
        // The preview row must start ACTION_CHANGE_LIVE_WALLPAPER with the wallpaper service as
        // the component extra, so the chooser opens on this app's wallpaper.
        activity.findViewById(R.id.viewPreviewLayout).performClick();
        Intent intent = nextStarted();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        assertEquals(new ComponentName(app, EdgeWallpaperService.class),
                intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    /**
     * Depth-first search of a view tree for the first clickable view whose background is a
     * ColorDrawable of exactly the given colour. It returns null when none matches, so the click
     * that follows throws if the picker lacks that swatch.
     */
    private static View swatchOf(View view, int color) {
        if (view.getBackground() instanceof ColorDrawable && view.hasOnClickListeners()
                && ((ColorDrawable) view.getBackground()).getColor() == color) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = swatchOf(((ViewGroup) view).getChildAt(i), color);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void borderColoursComeFromThePickerAndSlidersNextAndPreviewWork() {
        BorderLightActivity activity = Robolectric.buildActivity(BorderLightActivity.class).setup().get();
        View swatch = activity.findViewById(R.id.viewColorImage_3);
        // The third border colour starts out blue.
        assertEquals(Color.BLUE, ((ColorDrawable) swatch.getBackground()).getColor());

        swatch.performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The colour picker is an AlertDialog. The yellow swatch is found by its background
        // colour, then the positive button confirms it.
        swatchOf(picker.getWindow().getDecorView(), Color.YELLOW).performClick();
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        // After idling, both the on-screen swatch and the stored colour 3 are yellow.
        assertEquals(Color.YELLOW, ((ColorDrawable) swatch.getBackground()).getColor());
        assertEquals(Color.YELLOW, preferences().getBorderColor_3(PreferenceUtilities.TAG_COLOR_3));

        // cancel changes nothing
        activity.findViewById(R.id.viewColorImage_1).performClick();
        picker = (AlertDialog) ShadowDialog.getLatestDialog();
        swatchOf(picker.getWindow().getDecorView(), Color.WHITE).performClick();
        // White is chosen, but the negative button discards it, so colour 1 stays red.
        picker.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(Color.RED, preferences().getBorderColor_1(PreferenceUtilities.TAG_COLOR_1));

        ((SeekBar) activity.findViewById(R.id.viewBorderSpeedSeekBar)).setProgress(25);
        ((SeekBar) activity.findViewById(R.id.viewBorderSizeLockSeekBar)).setProgress(33);
        // Slider moves are saved at once as the raw progress: 25 for speed, 33 for the lock
        // border.
        assertEquals(25, preferences().getBorderAnimationSpeed(PreferenceUtilities.TAG_BORDER_ANIMATION_SPEED));
        assertEquals(33, preferences().getBorderLockSize(PreferenceUtilities.TAG_BORDER_SIZE_LOCK));

        // Next on the border light screen leads to the notch screen.
        activity.findViewById(R.id.viewNextLayout).performClick();
        assertEquals(NotchSettingActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertOpensLiveWallpaperChooser(activity);
    }

    @Test
    public void notchSwitchAndSlidersAreSaved() {
        // Stored before the screen starts, so the width slider must show 158 on creation.
        preferences().saveNotchWidth(PreferenceUtilities.TAG_NOTCH_WIDTH, 158);
        NotchSettingActivity activity = Robolectric.buildActivity(NotchSettingActivity.class).setup().get();
        SeekBar width = activity.findViewById(R.id.viewNotchWidthSeekBar);
        assertEquals(158, width.getProgress());
        SwitchButton notch = activity.findViewById(R.id.viewNotchSwitchButton);
        // The notch switch starts on, though this test never set it.
        assertTrue(notch.isChecked());

        // Toggling turns the switch from on to off, and the notch flag is saved as off straight
        // away.
        notch.toggle(false);
        assertFalse(preferences().isNotchEnable(PreferenceUtilities.TAG_NOTCH_ENABLE));
        width.setProgress(200);
        ((SeekBar) activity.findViewById(R.id.viewNotchBottomFullnessSeekBar)).setProgress(40);
        // Width and bottom fullness progress values are stored as they are.
        assertEquals(200, preferences().getNotchWidth(PreferenceUtilities.TAG_NOTCH_WIDTH));
        assertEquals(40, preferences().getNotchBottomFullness(PreferenceUtilities.TAG_NOTCH_BOTTOM_FULLNESS));

        activity.findViewById(R.id.viewNextLayout).performClick();
        // Next on the notch screen leads to the background screen.
        assertEquals(BackgroundSettingActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertOpensLiveWallpaperChooser(activity);
    }

    @Test
    public void backgroundPickSavesAScreenSizedImageAndOnlyACancelledFirstPickTurnsItOff() throws Exception {
        // A 3000 by 4000 magenta PNG is served for a gallery URI, so the screen's saved copy can
        // be checked for resizing to the display.
        Bitmap big = Bitmap.createBitmap(3000, 4000, Bitmap.Config.ARGB_8888);
        big.eraseColor(Color.MAGENTA);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        big.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/media/42");
        // registerInputStream lets the content resolver open the picked URI with these bytes.
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));

        BackgroundSettingActivity activity = Robolectric.buildActivity(BackgroundSettingActivity.class).setup().get();
        View imageRow = activity.findViewById(R.id.viewBackgroundImageLayout);
        // The image row is hidden while the background is off.
        assertEquals(View.GONE, imageRow.getVisibility());
        SwitchButton enable = activity.findViewById(R.id.viewBackgroundSwitchButton);
        // Turning the switch on starts the picker for a result. Cancelling that first pick turns
        // the switch back off once posted work runs, given two seconds here.
        enable.toggle(false);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertFalse(enable.isChecked());

        enable.toggle(false);
        pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The picker is a chooser that wraps an ACTION_GET_CONTENT intent in EXTRA_INTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // A successful result carrying the URI makes the screen decode the image and write bg.png
        // to the files directory.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        File bg = new File(app.getFilesDir(), "bg.png");
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        // inJustDecodeBounds reads only width and height. The asserts show the 3000 by 4000 source
        // was resized to exactly the display's real size.
        BitmapFactory.decodeFile(bg.getPath(), size);
        android.graphics.Point screen = new android.graphics.Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(screen);
        assertEquals(screen.x, size.outWidth);
        assertEquals(screen.y, size.outHeight);
        // The pick turns the background on, marks the image as new, and shows the image row.
        assertTrue(preferences().isBackgroundEnable(PreferenceUtilities.TAG_BACKGROUND_ENABLE));
        assertTrue(preferences().isBackgroundNew(PreferenceUtilities.TAG_BACKGROUND_NEW));
        assertEquals(View.VISIBLE, imageRow.getVisibility());

        ((SeekBar) activity.findViewById(R.id.viewBackgroundLockDesaturatioSeekBar)).setProgress(70);
        // The lock desaturation slider saves its progress of 70 unchanged.
        assertEquals(70, preferences().getBackgroundLockDesaturation(PreferenceUtilities.TAG_BACKGROUND_LOCK_DESATURATION));

        // cancelling a change of image keeps the background on
        imageRow.performClick();
        // A pick started from the image row and then cancelled leaves the background on, unlike
        // the cancelled first pick.
        pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(enable.isChecked());
        assertTrue(preferences().isBackgroundEnable(PreferenceUtilities.TAG_BACKGROUND_ENABLE));
        assertEquals(View.VISIBLE, imageRow.getVisibility());

        activity.findViewById(R.id.viewNextLayout).performClick();
        // Next on the background screen leads to the text screen.
        assertEquals(TextSettingActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void textTypedSizeKeptAcrossVisitsAndFontTapSaved() {
        // The slider runs 12 below the saved size: stored 50 shows as progress 38 (50 - 12), and
        // progress 20 is stored as 32 (20 + 12).
        preferences().saveTextSize(PreferenceUtilities.TAG_TEXT_SIZE, 50);
        ActivityController<TextSettingActivity> first = Robolectric.buildActivity(TextSettingActivity.class).setup();
        SeekBar size = first.get().findViewById(R.id.viewFontSizeSeekBar);
        assertEquals(38, size.getProgress());
        size.setProgress(20);
        assertEquals(32, preferences().getTextSize(PreferenceUtilities.TAG_TEXT_SIZE));
        // The first screen is destroyed and a second one built, so the slider must come back as 20
        // from the stored 32, not from any state in memory.
        first.pause().stop().destroy();
        TextSettingActivity activity = Robolectric.buildActivity(TextSettingActivity.class).setup().get();
        assertEquals(20, ((SeekBar) activity.findViewById(R.id.viewFontSizeSeekBar)).getProgress());
        assertEquals(32, preferences().getTextSize(PreferenceUtilities.TAG_TEXT_SIZE));

        ((EditText) activity.findViewById(R.id.viewTextEditLayout)).setText("Hello");
        // Typing saves the text string at once.
        assertEquals("Hello", preferences().getTextString(PreferenceUtilities.TAG_TEXT_STRING));
        ((SwitchButton) activity.findViewById(R.id.viewTextSwitchButton)).toggle(false);
        // The text switch starts off here, and toggling it saves text as on.
        assertTrue(preferences().isTextEnable(PreferenceUtilities.TAG_TEXT_ENABLE));

        RecyclerView fonts = activity.findViewById(R.id.viewFontListView);
        // Nine fonts are listed.
        assertEquals(9, fonts.getAdapter().getItemCount());
        // The RecyclerView is measured and laid out by hand at 480 by 2000, so item views exist
        // for findViewHolderForAdapterPosition; position 4 must fit within that height.
        fonts.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        fonts.layout(0, 0, 480, 2000);
        fonts.findViewHolderForAdapterPosition(4).itemView.performClick();
        // Tapping position 4 stores font index 4 and shows the Saved toast.
        assertEquals(4, preferences().getTextFont(PreferenceUtilities.TAG_TEXT_FONT));
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.viewNextLayout).performClick();
        // On the text screen, last in the chain, Next itself opens the live wallpaper chooser.
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, nextStarted().getAction());
        assertOpensLiveWallpaperChooser(activity);
    }
}
