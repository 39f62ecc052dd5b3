package testsupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.a3733.gamebox.api.ApiDomain;
import com.a3733.gamebox.bean.BeanUser;
import com.a3733.gamebox.magic.UserMagic;

import org.robolectric.shadows.ShadowSystemClock;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.server.StandInApiServer;

/**
 * What the box's tests share: the stand-in API server the box's settings point at, a user, and
 * waiting for the main thread to get an answer.
 */
public final class Box {

    private Box() {
    }

    private static int started;

    /**
     * Starts the stand-in API server and points the box at it. Each test's clock starts the same,
     * while the fast-click guards keep the times of the tests before: the clock moves on past them.
     */
    public static StandInApiServer server() throws IOException {
        ShadowSystemClock.advanceBy(Duration.ofHours(++started));
        StandInApiServer server = StandInApiServer.start(0);
        System.setProperty(ApiDomain.SETTING_BASE, server.baseUrl());
        return server;
    }

    public static void login(String token) {
        BeanUser user = new BeanUser();
        user.setUserId("u1");
        user.setToken(token);
        UserMagic.getInstance().setUser(user);
    }

    /**
     * Runs the main looper, its clock moving 10 ms a turn, until the condition holds, for up to 10 s
     * of real time.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
