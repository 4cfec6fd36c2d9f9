package org.cocos2dx.javascript;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.calraria.babyhanzi.tv.R;

import com.pp.sdk.PrivActivity;
import com.pp.sdk.WindPPUtil;
import com.pp.sdk.XieYiActivity;

import org.cocos2dx.javascript.pay.GxPay;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import servers.StandInServers;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Starts the app for a test as a fresh process would, with its servers, and waits for its background work. */
public class TestApp {

    private static StandInServers servers;
    private static PausedExecutorService requests;

    /**
     * Fresh stand-in servers, the static state a new process starts with (Robolectric keeps statics
     * between tests), held requests, then the launcher.
     */
    public static AppActivity start() {
        // Held first, so no request from an earlier test can land on the new servers or the reset
        // statics.
        holdRequests();
        if (servers != null) {
            servers.stop();
        }
        try {
            servers = StandInServers.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        set(GxPay.class, "ccActivity", null);
        set(WindPPUtil.class, "isInit", false);
        set(PrivActivity.class, "netPriStr", "");
        set(XieYiActivity.class, "netXieYiStr", "");
        WindPPUtil.APP_NAME = "";
        WindPPUtil.pkgname = "";
        YinsiActivity.netPriStr = "";
        XieYiActivity.receiveXieYi = false;
        // setup runs create, start and resume, so the launcher starts the TV popup unless consent
        // is stored.
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /**
     * Holds the app's background requests (its AsyncTasks) until answerRequests() runs them, so that
     * none answers before the test looks or after the test ends; those an earlier test left are dropped.
     */
    public static void holdRequests() {
        if (requests != null) {
            // shutdownNow drops what an earlier test left queued.
            requests.shutdownNow();
        }
        requests = new PausedExecutorService();
        // Every AsyncTask the app starts from here on waits in this executor.
        ShadowPausedAsyncTask.overrideExecutor(requests);
    }

    /** Runs the held requests to their end, then the main looper, where their answers land. */
    public static void answerRequests() {
        requests.runAll();
        // The looper is idled after the tasks because their results are delivered on the main
        // thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; false after ten seconds. */
    public static boolean idleUntil(BooleanSupplier condition) {
        // 200 rounds of 50 ms give the ten seconds.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** The privacy or agreement text that the screen shows. */
    public static String text(Activity screen) {
        return ((TextView) screen.findViewById(R.id.ad_description)).getText().toString();
    }

    /**
     * Asserts that the created screen shows its local text, holding the given words and not the
     * server's mark, and once visible the server's text, holding the given mark; returns the local text.
     */
    public static String assertLocalThenServerText(ActivityController<? extends Activity> screen, String localWords, String serverMark) {
        String local = text(screen.get());
        // The local text is the failure message.
        assertTrue(local, local.contains(localWords) && !local.contains(serverMark));
        // Once visible the screen sends its request; answerRequests then delivers the server text.
        screen.start().resume().visible();
        answerRequests();
        assertTrue(text(screen.get()).contains(serverMark));
        return local;
    }

    /**
     * Reflection reaches private static fields; only statics work, as the target is null.
     */
    private static void set(Class<?> owner, String name, Object value) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
