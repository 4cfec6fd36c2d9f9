package com.pp.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.TestApp;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import servers.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class PrivActivityTest {
    private StandInServers servers;
    private AppActivity app;

    @Before
    public void startApp() throws Exception {
        servers = StandInServers.start();
        app = TestApp.start();
        shadowOf(app).getNextStartedActivity();
    }

    @After
    public void stopServers() {
        servers.stop();
    }

    private ActivityController<PrivActivity> openPrivacyScreen() {
        WindPPUtil.showPrivcyDlg(0);
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(PrivActivity.class, shadowOf(app).getNextStartedActivity()).create();
    }

    @Test
    public void privacyScreenShowsTheLocalTextThenTheServers() {
        ActivityController<PrivActivity> screen = openPrivacyScreen();
        String local = TestApp.text(screen.get());
        assertTrue(local, local.contains("微信SDK") && !local.contains("更新版"));
        assertTrue(local, local.contains("应用名称：宝宝学汉字"));

        screen.start().resume().visible();
        assertTrue(TestApp.idleUntil(() -> TestApp.text(screen.get()).contains("隐私政策（2026年12月更新版）")));
    }
}
