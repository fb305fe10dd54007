package com.ixlevel.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixlevel.base.BaseApplication;
import com.ixlevel.chat.db.ChatDatabaseHelper;
import com.ixlevel.server.PlatformServer;

import com.ixlevel.work.khda.db.CityDBManager;
import com.xjh.location.LocationService;

import org.junit.Before;

import java.io.File;
import java.lang.reflect.Field;

import java.util.function.BooleanSupplier;

/** Base of the app's tests: the stand-in platform server with fresh seed data, and a logged-in user. */
public abstract class AppTest {
    protected static final String LOGIN = "13800000001";
    protected PlatformServer server;

    @Before
    public void startServer() throws ReflectiveOperationException {
        // Singletons that hold a Context or a database would outlive this test's application.
        for (Class<?> singleton : new Class<?>[]{LocationService.class, CityDBManager.class, ChatDatabaseHelper.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // CityDBManager keeps its database in the device's /data/data folder; the tests (run as
        // root) make that folder on this machine.
        new File(CityDBManager.path).getParentFile().mkdirs();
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
