/*
 * Follows the app's screens in the order they open, starting from the launch intent. Each activity
 * is created, its visible text is printed, then it is brought to visible and the held requests are
 * answered. The text is printed again only if it changed. The next intent the app started becomes
 * the next screen, until none is left.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import servers.StandInServers;

/**
 * The start command of the README (mvn -B test -Dtest=AppLauncher): runs the app in its host,
 * Robolectric, with the stand-in servers, opens the manifest's launcher activity and each screen it
 * opens, and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        StandInServers servers = StandInServers.start();
        // Holds requests before any activity exists, so nothing started in onCreate or later runs
        // before answerRequests.
        TestApp.holdRequests();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null) {
            // The class comes from the intent's component name; asSubclass throws
            // ClassCastException if it is not an Activity.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).create();
            Activity activity = controller.get();
            String shown = show(activity);
            System.out.println("== " + screen.getSimpleName() + " ==\n" + shown);
            // Text is read after create alone; only then is the screen taken to visible and the
            // answers run, so both versions can be compared.
            controller.start().resume().visible();
            TestApp.answerRequests();
            if (!show(activity).equals(shown)) {
                System.out.println("== " + screen.getSimpleName() + ", after the server's answer ==\n" + show(activity));
            }
            // Each pass takes one started intent, in the order they were started; the loop ends
            // once none is left.
            intent = shadowOf(app).getNextStartedActivity();
        }
        servers.stop();
    }

    private static String show(Activity activity) {
        StringBuilder out = new StringBuilder();
        show(activity.getWindow().getDecorView(), out);
        // An empty result means no visible TextView with text, as on a screen the engine draws.
        return out.length() == 0 ? "(no views of its own: the engine draws this screen)\n" : out.toString();
    }

    private static void show(View view, StringBuilder out) {
        // Views that are not visible are skipped with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView with text prints one line, with a [button] prefix for a Button, which is also
        // a TextView. Empty TextViews print nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(view instanceof Button ? "[button] " : "").append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                show(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
