/*
 * Checks the launcher. It must open YinsiActivity at start until consent is recorded. Once the
 * exit dialogs disabled by WindPPUtil.disableExitDialog are used up, back must ask before leaving.
 * Confirming must finish the activity and kill the process.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Process;
import android.view.KeyEvent;

import com.pp.sdk.PrivUtil;
import com.pp.sdk.WindPPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void startOpensTheTvPopupUntilThePrivacyPolicyIsAccepted() {
        AppActivity app = TestApp.start();
        assertEquals(YinsiActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        PrivUtil.receiveXieyi(app);
        AppActivity again = TestApp.start();
        // With consent already recorded, a second start opens no screen.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    private static AlertDialog pressBack(AppActivity app) {
        // Calls onKeyDown directly, as a back press would, and returns the newest AlertDialog, or
        // null while none has been shown in this test.
        app.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void backAsksBeforeLeavingAfterTheDisabledOnes() {
        AppActivity app = TestApp.start();
        // With 2 disabled, the first two back presses show no dialog and the third shows it.
        WindPPUtil.disableExitDialog(2);
        assertNull(pressBack(app));
        assertNull(pressBack(app));
        AlertDialog dialog = pressBack(app);
        assertEquals("离开", shadowOf(dialog).getTitle().toString());
        assertEquals("确定退出吗?", shadowOf(dialog).getMessage().toString());
        // Negative only closes the dialog; idleUntil runs the looper until the dismissal has
        // landed, and the activity must stay open.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(TestApp.idleUntil(() -> !dialog.isShowing()));
        assertFalse(app.isFinishing());

        // Positive finishes the activity and kills the process. ShadowProcess only records the
        // kill, so the test JVM keeps running.
        pressBack(app).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestApp.idleUntil(app::isFinishing));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
