/*
 * Opens the privacy screen through WindPPUtil.showPrivcyDlg and checks its text, its agreement
 * link and its close image.
 */
package com.pp.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pp.sdk.u.R;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.TestApp;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PrivActivityTest {
    private AppActivity app;

    @Before
    public void startApp() {
        app = TestApp.start();
        // The launch starts the TV popup while consent is missing; taking that intent here keeps
        // openPrivacyScreen from picking it up.
        shadowOf(app).getNextStartedActivity();
    }

    private ActivityController<PrivActivity> openPrivacyScreen() {
        WindPPUtil.showPrivcyDlg(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Only create runs, so the screen still shows its local text; assertLocalThenServerText
        // then makes it visible and answers the held request.
        return Robolectric.buildActivity(PrivActivity.class, shadowOf(app).getNextStartedActivity()).create();
    }

    @Test
    public void privacyScreenShowsTheLocalTextThenTheServers() {
        String local = TestApp.assertLocalThenServerText(openPrivacyScreen(), "微信SDK", "隐私政策（2026年12月更新版）");
        // Each filled-in value must appear in the local text; the value that is missing becomes
        // the assertion message.
        for (String filled : new String[]{"示例甲技术有限公司", "privacy@companya.example", "地址：示例市示例区示例路1号",
                "应用名称：宝宝学汉字", "APP备案号：示ICP备00000000号-1A"}) {
            assertTrue(filled, local.contains(filled));
        }
    }

    @Test
    public void linkOpensTheAgreementAndTheCloseImageCloses() {
        PrivActivity screen = openPrivacyScreen().get();
        screen.findViewById(R.id.tv_xieyi).performClick();
        assertEquals(XieYiActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.img_close).performClick();
        assertTrue(screen.isFinishing());
    }
}
