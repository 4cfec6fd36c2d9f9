/*
 * Tests the TV privacy popup that the launcher opens: local then server text, a short server reply
 * leaving the local text, d-pad focus between the two buttons shown by text colour, Enter acting
 * on the focused button, back being swallowed and down scrolling the text.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ScrollView;

import com.calraria.babyhanzi.tv.R;
import com.pp.sdk.PrivUtil;
import com.pp.sdk.WindPPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class YinsiActivityTest {

    private static ActivityController<YinsiActivity> openPopup() {
        // Each popup comes from a fresh TestApp.start and is built from the intent that the launch
        // started, with only create run.
        AppActivity app = TestApp.start();
        return Robolectric.buildActivity(YinsiActivity.class, shadowOf(app).getNextStartedActivity()).create();
    }

    @Test
    public void popupShowsTheLocalTextThenTheServers() {
        TestApp.assertLocalThenServerText(openPopup(), "微信SDK", "隐私政策（2026年12月更新版）");
    }

    @Test
    public void aShortTextFromTheServerLeavesTheLocalText() throws Exception {
        // Writes a short URL-encoded reply into a temporary folder; privapi.dir is set only around
        // openPopup, where TestApp.start starts new servers, and is cleared right after.
        File folder = Files.createTempDirectory("privapi").toFile();
        new File(folder, "v5").mkdir();
        Files.writeString(new File(folder, "v5/htmpriv_WX.txt").toPath(), "%3Ch3%3Eshort%3C%2Fh3%3E");
        System.setProperty("privapi.dir", folder.getPath());
        // Info logging is switched on so that the rejection line reaches the PPSDK tag; it is
        // switched off at the end.
        WindPPUtil.LogOnOff(true);

        ActivityController<YinsiActivity> popup = openPopup();
        System.clearProperty("privapi.dir");
        String local = TestApp.text(popup.get());
        popup.start().resume().visible();
        TestApp.answerRequests();
        assertTrue(ShadowLog.getLogsForTag("PPSDK").stream().anyMatch(log -> log.msg.startsWith("RequestNetPriv too shot")));
        // After the answer, the text must still equal what create showed, so the short reply was
        // not used.
        assertEquals(local, TestApp.text(popup.get()));
        WindPPUtil.LogOnOff(false);
    }

    private static boolean press(YinsiActivity popup, int keyCode) {
        return popup.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void leftAndRightMoveTheBlueFocusAndEnterAcceptsForTheApp() {
        // The popup is made visible before any key is pressed.
        YinsiActivity popup = openPopup().start().resume().visible().get();
        Button accept = popup.findViewById(R.id.readokk);
        Button cancel = popup.findViewById(R.id.btncancel);
        // Right moves focus to cancel, turning it blue and accept white; left moves it back.
        press(popup, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(Color.BLUE, cancel.getCurrentTextColor());
        assertEquals(Color.WHITE, accept.getCurrentTextColor());
        press(popup, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(Color.BLUE, accept.getCurrentTextColor());
        assertEquals(Color.WHITE, cancel.getCurrentTextColor());

        // Enter on accept is handled, records consent for the launcher activity and finishes the
        // popup.
        assertTrue(press(popup, KeyEvent.KEYCODE_ENTER));
        assertTrue(PrivUtil.isReceiveXieyi(AppActivity._activity));
        assertTrue(popup.isFinishing());
    }

    @Test
    public void enterOnCancelEndsTheApp() {
        YinsiActivity popup = openPopup().start().resume().visible().get();
        // Right, then Enter on cancel, must finish both the popup and the launcher and kill the
        // process, leaving consent unrecorded.
        press(popup, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(popup, KeyEvent.KEYCODE_ENTER);
        assertTrue(popup.isFinishing());
        assertTrue(AppActivity._activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(PrivUtil.isReceiveXieyi(AppActivity._activity));
    }

    @Test
    public void backIsSwallowedAndDownScrolls() {
        YinsiActivity popup = openPopup().start().resume().visible().get();
        // Back is handled without finishing, so the popup cannot be dismissed without a choice.
        assertTrue(press(popup, KeyEvent.KEYCODE_BACK));
        assertFalse(popup.isFinishing());

        ScrollView text = popup.findViewById(R.id.svdesc);
        // Down is handled. Idling for a second and calling computeScroll let any animated scroll
        // reach its end before scrollY is read as 30.
        assertTrue(press(popup, KeyEvent.KEYCODE_DPAD_DOWN));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        text.computeScroll();
        assertEquals(30, text.getScrollY());
    }
}
