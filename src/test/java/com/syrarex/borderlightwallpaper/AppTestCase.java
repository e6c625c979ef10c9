package com.syrarex.borderlightwallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.syrarex.borderlightwallpaper.utilities.PreferenceUtilities;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.ApiStubServer;

/**
 * Runs each test against the stand-in server in stubs/ on a loopback port, with the app's
 * process-wide singletons cleared, as a fresh process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static int port;

    protected Application app;

    @Before
    public void setUpApp() throws Exception {
        // Retrofit decides once, by the VM's name, to hand its answers to the main thread as on
        // a device; the rest (OkHttp, Robolectric) keeps seeing this JVM
        String vm = System.getProperty("java.vm.name");
        Class.forName("okhttp3.internal.platform.Platform");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        if (port == 0) {
            port = new ApiStubServer(Paths.get("stubs", "stubserver")).start(0);
            System.setProperty("api.base.url", "http://127.0.0.1:" + port + "/api/");
            System.setProperty("skipads.base.url", "http://127.0.0.1:" + port + "/");
            System.setProperty("share.icon.url", "http://127.0.0.1:" + port + "/images/app/0.png");
        }
        clearSingleton(PreferenceUtilities.class, "mPreferenceUtilities");
        // FileProvider keeps the roots of the first test's storage folder; each test has its own
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        app = RuntimeEnvironment.getApplication();
    }

    protected static void clearSingleton(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    protected void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets time pass on the main looper, as on a device, until the condition holds (network
     * answers arrive on other threads).
     */
    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }
}
