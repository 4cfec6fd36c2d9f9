/*
 * Checks the user-agreement screen, reached from the TV popup's link, and its stored acceptance
 * status.
 */
package com.pp.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.TestApp;
import org.cocos2dx.javascript.YinsiActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XieYiActivityTest {

    @Test
    public void agreementShowsTheLocalTextThenTheServers() {
        AppActivity app = TestApp.start();
        // The popup is built from the intent that the launch started; its link's click starts the
        // agreement screen, which is the next intent read.
        YinsiActivity popup = Robolectric.buildActivity(YinsiActivity.class, shadowOf(app).getNextStartedActivity()).create().get();
        popup.findViewById(com.calraria.babyhanzi.tv.R.id.tv_xieyi).performClick();
        TestApp.assertLocalThenServerText(Robolectric.buildActivity(XieYiActivity.class, shadowOf(app).getNextStartedActivity()).create(),
                "用户服务协议", "用户服务协议（2026年12月更新版）");
    }

    @Test
    public void onlyOneKeepsTheAgreementAccepted() {
        AppActivity app = TestApp.start();
        assertFalse(XieYiActivity.getYH_XY_sts(app));
        // Saving "0" or null leaves the status false; only "1" makes it true.
        XieYiActivity.saveYH_Xieyi(app, "0");
        assertFalse(XieYiActivity.getYH_XY_sts(app));
        XieYiActivity.saveYH_Xieyi(app, null);
        assertFalse(XieYiActivity.getYH_XY_sts(app));
        XieYiActivity.saveYH_Xieyi(app, "1");
        assertTrue(XieYiActivity.getYH_XY_sts(app));

        // Clearing the static receiveXieYi does not change the answer, so the result follows the
        // saved value, not that field.
        XieYiActivity.receiveXieYi = false;
        assertTrue(XieYiActivity.getYH_XY_sts(app));
    }
}
