package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.pp.sdk.WindPPUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

import servers.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class YinsiActivityTest {
    private StandInServers servers;

    @After
    public void stopServers() {
        servers.stop();
        System.clearProperty("privapi.dir");
    }

    private ActivityController<YinsiActivity> openPopup() throws Exception {
        servers = StandInServers.start();
        AppActivity app = TestApp.start();
        return Robolectric.buildActivity(YinsiActivity.class, shadowOf(app).getNextStartedActivity()).create();
    }

    @Test
    public void popupShowsTheLocalTextThenTheServers() throws Exception {
        ActivityController<YinsiActivity> popup = openPopup();
        String local = TestApp.text(popup.get());
        assertTrue(local, local.contains("微信SDK") && !local.contains("更新版"));

        popup.start().resume().visible();
        assertTrue(TestApp.idleUntil(() -> TestApp.text(popup.get()).contains("隐私政策（2026年12月更新版）")));
    }

    @Test
    public void aShortTextFromTheServerLeavesTheLocalText() throws Exception {
        File folder = Files.createTempDirectory("privapi").toFile();
        new File(folder, "v5").mkdir();
        Files.writeString(new File(folder, "v5/htmpriv_WX.txt").toPath(), "%3Ch3%3Eshort%3C%2Fh3%3E");
        System.setProperty("privapi.dir", folder.getPath());
        WindPPUtil.LogOnOff(true);

        ActivityController<YinsiActivity> popup = openPopup();
        String local = TestApp.text(popup.get());
        popup.start().resume().visible();
        assertTrue(TestApp.idleUntil(() -> ShadowLog.getLogsForTag("PPSDK").stream()
                .anyMatch(log -> log.msg.startsWith("RequestNetPriv too shot"))));
        assertEquals(local, TestApp.text(popup.get()));
        WindPPUtil.LogOnOff(false);
    }
}
