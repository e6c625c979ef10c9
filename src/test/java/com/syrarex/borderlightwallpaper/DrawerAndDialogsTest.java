/*
 * Drives the home screen's drawer, the feedback and privacy-policy screens, the launcher's ad
 * requests and the auto-start and overlay dialogs under Robolectric. Each test checks dialog
 * state, toasts, log lines and the intents the app starts, reading started intents back through
 * the base class's nextStarted helper. Each test builds its activities fresh and asserts on
 * shadows, not real windows. The ad test sets up the process lifecycle provider first, because
 * app-open ad requests follow foreground and background changes of the whole process.
 */
package com.syrarex.borderlightwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.google.android.material.navigation.NavigationView;
import com.syrarex.borderlightwallpaper.ui.activity.FeedBackActivity;
import com.syrarex.borderlightwallpaper.ui.activity.HomeActivity;
import com.syrarex.borderlightwallpaper.ui.activity.LauncherActivity;
import com.syrarex.borderlightwallpaper.ui.activity.PrivacyPolicyActivity;
import com.syrarex.borderlightwallpaper.ui.activity.RateAppActivity;
import com.syrarex.borderlightwallpaper.ui.dialog.AutoStartDialog;
import com.syrarex.borderlightwallpaper.ui.dialog.OverlayDialog;
import com.syrarex.borderlightwallpaper.ui.dialog.RateUsDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

/** The drawer's rate, feedback and privacy items, the ads stand-in, and the permission dialogs. */
public class DrawerAndDialogsTest extends AppTestCase {

    /**
     * Reads the resource id the star ImageView's drawable was created from, through the drawable's
     * shadow, so selected and unselected stars are told apart by resource rather than by pixels.
     */
    private static int starResource(Dialog dialog, int id) {
        return shadowOf(((ImageView) dialog.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void rateUsFromTheDrawerFillsStarsAndSubmitOpensTheStorePage() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((NavigationView) home.findViewById(R.id.viewNavigationLayout)).getMenu().performIdentifierAction(R.id.nav_rate, 0);
        RateUsDialog dialog = (RateUsDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Tapping the third star fills stars one to three and leaves star four unselected, so the
        // rating fills from the left up to the tapped star.
        dialog.findViewById(R.id.viewStar_3).performClick();
        assertEquals(R.drawable.ic_baseline_star_selected, starResource(dialog, R.id.viewStar_1));
        assertEquals(R.drawable.ic_baseline_star_selected, starResource(dialog, R.id.viewStar_3));
        assertEquals(R.drawable.ic_baseline_star_rate, starResource(dialog, R.id.viewStar_4));
        // After a five-star tap isEnable is set, and submit then sends the user to the store page
        // and closes the dialog.
        dialog.findViewById(R.id.viewStar_5).performClick();
        assertTrue(dialog.isEnable);

        dialog.findViewById(R.id.viewSubmitText).performClick();
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link carries the app's package name as its id parameter.
        assertEquals("market://details?id=com.syrarex.borderlightwallpaper", store.getDataString());
        assertFalse(dialog.isShowing());

        // A second dialog is built directly rather than through the drawer, to check that cancel
        // alone closes it.
        RateUsDialog again = new RateUsDialog(home);
        again.show();
        again.findViewById(R.id.viewCancelView).performClick();
        assertFalse(again.isShowing());

        // The separate rate page is only checked to inflate a layout that contains the fifth star.
        RateAppActivity page = Robolectric.buildActivity(RateAppActivity.class).setup().get();
        assertNotNull(page.findViewById(R.id.viewStar_5));
    }

    @Test
    public void feedbackChecksSubjectAndMessageThenHandsThemToAnEmailApp() {
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.example.mail";
        mail.activityInfo.name = "Compose";
        // Registers an activity that resolves SENDTO mailto intents, so the package manager
        // reports an email app to the feedback screen.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mail);
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        EditText subject = activity.findViewById(R.id.viewSubjectText);
        EditText message = activity.findViewById(R.id.viewMessageEditText);
        // Each row holds a subject, a message and the expected toast: empty subject, a subject too
        // short, a blank message, then a message too short. None of these may start an activity.
        // "Too short" has 9 characters and fails, while "Great app!" has 10 and passes. "Nice one"
        // has 8 and fails the message check, while the final message has 26 and passes.
        String[][] cases = {{"", "", "Enter Subject"}, {"Too short", "", "Enter Subject Properly"},
                {"Great app!", " ", "Enter Message"}, {"Great app!", "Nice one", "Enter Message Properly"}};
        for (String[] c : cases) {
            subject.setText(c[0]);
            message.setText(c[1]);
            activity.findViewById(R.id.viewSubmitText).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            assertEquals(null, nextStarted());
        }
        // The subject is still "Great app!" from the last case, so only the message changes here.
        message.setText("The border light is lovely");
        activity.findViewById(R.id.viewSubmitText).performClick();
        Intent email = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("Great app!", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("The border light is lovely", email.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void privacyPolicyLoadsItsPage() {
        PrivacyPolicyActivity activity = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        WebView web = activity.findViewById(R.id.viewWebView);
        // The page must already be loaded once setup finishes, with no user action.
        assertEquals("https://privacy-policy.example/", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void startUpRegistersTheAppOpenAdWithTheProcessAndEachForegroundAsksForOne() {
        // Registers the process lifecycle provider under the app's authority, so
        // ProcessLifecycleOwner follows the starts and stops of this test's activities and can
        // raise process-wide foreground events.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.syrarex.borderlightwallpaper.lifecycle-process");
        grantStorage();
        org.robolectric.android.controller.ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
        idle();
        // Ad loads report failure under the "Ads" log tag, so a no-fill line for a unit shows that
        // the unit was requested.
        assertTrue(logged("No fill for ad unit interstitial-ad-unit"));
        // registered while the app is in the foreground, it asks at once
        assertTrue(logged("No fill for ad unit app-open-ad-unit"));

        // the process goes to the background and comes back
        org.robolectric.android.controller.ActivityController<FeedBackActivity> screen = Robolectric.buildActivity(FeedBackActivity.class).setup();
        // The launcher stops while the feedback screen is still started, so the process stays in
        // the foreground. Only stopping the feedback screen sends it to the background. The log is
        // cleared in between, so any later line comes from what follows.
        launcher.pause().stop();
        ShadowLog.clear();
        screen.pause().stop();
        // ProcessLifecycleOwner delivers its stop event after a short delay, so one second of
        // idling lets the background transition actually happen.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Going to the background must not request an app-open ad.
        assertFalse(logged("No fill for ad unit app-open-ad-unit"));
        // Coming back to the foreground must request one again.
        screen.start().resume();
        idle();
        assertTrue(logged("No fill for ad unit app-open-ad-unit"));
    }

    /**
     * Matches whole messages only, under the "Ads" tag. Lines logged earlier in the test count
     * unless ShadowLog was cleared.
     */
    private static boolean logged(String message) {
        return ShadowLog.getLogsForTag("Ads").stream().anyMatch(l -> l.msg.equals(message));
    }

    @Test
    public void autoStartAndOverlayDialogsCloseAndHandOn() {
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // One auto-start dialog is shown twice. Negative closes it and starts nothing; positive
        // closes it and opens this app's details settings page.
        AutoStartDialog autoStart = new AutoStartDialog(activity);
        autoStart.show();
        assertNotNull(autoStart.findViewById(R.id.viewDescriptionText));
        autoStart.findViewById(R.id.viewNegativeText).performClick();
        assertFalse(autoStart.isShowing());
        assertEquals(null, nextStarted());
        autoStart.show();
        autoStart.findViewById(R.id.viewPositiveText).performClick();
        assertFalse(autoStart.isShowing());
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.syrarex.borderlightwallpaper", settings.getDataString());

        AtomicBoolean handedOn = new AtomicBoolean();
        // The overlay dialog takes a callback. The AtomicBoolean records that negative leaves it
        // unrun and that positive runs it and closes the dialog.
        OverlayDialog overlay = new OverlayDialog(activity, () -> handedOn.set(true));
        overlay.show();
        assertTrue(((TextView) overlay.findViewById(R.id.viewDescriptionText)).getText().toString().contains("display over other apps"));
        overlay.findViewById(R.id.viewNegativeText).performClick();
        assertFalse(handedOn.get());
        overlay.show();
        overlay.findViewById(R.id.viewPositiveText).performClick();
        assertFalse(overlay.isShowing());
        assertTrue(handedOn.get());
    }
}
