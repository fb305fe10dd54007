package com.ixlevel.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixlevel.base.BaseApplication;
import com.ixlevel.server.PlatformServer;

import com.xjh.location.LocationService;

import org.junit.Before;

import java.lang.reflect.Field;

import java.util.function.BooleanSupplier;

/** Base of the app's tests: the stand-in platform server with fresh seed data, and a logged-in user. */
public abstract class AppTest {
    protected static final String LOGIN = "13800000001";
    protected PlatformServer server;

    @Before
    public void startServer() throws ReflectiveOperationException {
        // Singletons that hold a Context would outlive this test's application.
        Field location = LocationService.class.getDeclaredField("instance");
        location.setAccessible(true);
        location.set(null, null);
        server = PlatformServer.start();
        server.reset();
        BaseApplication.getInstance().setLoginName(LOGIN);
    }

    /** Runs the main looper until the condition holds (HTTP replies arrive on other threads). */
    public static void idleUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
