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
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class XieYiActivityTest {

    @Test
    public void agreementShowsTheLocalTextThenTheServers() {
        AppActivity app = TestApp.start();
        YinsiActivity popup = Robolectric.buildActivity(YinsiActivity.class, shadowOf(app).getNextStartedActivity()).create().get();
        popup.findViewById(com.calraria.babyhanzi.tv.R.id.tv_xieyi).performClick();
        ActivityController<XieYiActivity> screen =
                Robolectric.buildActivity(XieYiActivity.class, shadowOf(app).getNextStartedActivity()).create();
        String local = TestApp.text(screen.get());
        assertTrue(local, local.contains("用户服务协议") && !local.contains("更新版"));

        screen.start().resume().visible();
        assertTrue(TestApp.idleUntil(() -> TestApp.text(screen.get()).contains("用户服务协议（2026年12月更新版）")));
    }

    @Test
    public void onlyOneKeepsTheAgreementAccepted() {
        AppActivity app = TestApp.start();
        assertFalse(XieYiActivity.getYH_XY_sts(app));
        XieYiActivity.saveYH_Xieyi(app, "0");
        assertFalse(XieYiActivity.getYH_XY_sts(app));
        XieYiActivity.saveYH_Xieyi(app, null);
        assertFalse(XieYiActivity.getYH_XY_sts(app));
        XieYiActivity.saveYH_Xieyi(app, "1");
        assertTrue(XieYiActivity.getYH_XY_sts(app));

        XieYiActivity.receiveXieYi = false;
        assertTrue(XieYiActivity.getYH_XY_sts(app));
    }
}
