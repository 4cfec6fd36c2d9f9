/*
 * Opens the consent popup through WindPPUtil.showCommAgent on a freshly started app and checks
 * both answers. Agree must record consent and finish the popup; disagree must clear consent,
 * finish it and show the refusal toast.
 */
package com.pp.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pp.sdk.u.R;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.TestApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AgentCommActivityTest {

    private static AgentCommActivity openConsentPopup(AppActivity app) {
        WindPPUtil.showCommAgent(0);
        // Idling the main looper runs whatever showCommAgent queued there; the started intent is
        // then read from the launcher and used to build the popup.
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(AgentCommActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void agreeRecordsConsentAndDisagreeClearsIt() {
        AppActivity app = TestApp.start();
        AgentCommActivity popup = openConsentPopup(app);
        assertTrue(TestApp.text(popup).contains("示例甲技术有限公司"));
        popup.findViewById(R.id.readokk).performClick();
        assertTrue(PrivUtil.isReceiveXieyi(app));
        assertTrue(popup.isFinishing());

        // A second popup opens on the same app, so disagree is checked against the consent that
        // the first part just recorded.
        popup = openConsentPopup(app);
        popup.findViewById(R.id.btncancel).performClick();
        assertFalse(PrivUtil.isReceiveXieyi(app));
        assertTrue(popup.isFinishing());
        assertEquals("您拒绝了隐私协议。在您同意之前，App不会读取您手机的个人信息！ ", ShadowToast.getTextOfLatestToast());
    }
}
