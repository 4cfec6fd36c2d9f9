package org.cocos2dx.javascript.pay;

import static org.junit.Assert.assertEquals;

import android.provider.Settings;

import com.pp.sdk.PrivUtil;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.TestApp;
import org.guixian.wxpay.HttpUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import servers.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class GxPayTest {
    private static final String PAYOK = "http://login-host.example/miz_login.jsp?Action=payok";
    private StandInServers servers;
    private AppActivity app;

    @Before
    public void startApp() throws Exception {
        servers = StandInServers.start();
        app = TestApp.start();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "tv-device");
    }

    @After
    public void stopServers() {
        servers.stop();
    }

    private static void serverRecordsPaid(String device) {
        assertEquals("1", HttpUtils.submitPostData(PAYOK, "{ requestid:'r' ,deviceid:'" + device + "' ,orderid:'o-" + device + "'}"));
    }

    @Test
    public void userStatusAsksTheMembershipServerOnceThePrivacyPolicyIsAccepted() {
        PrivUtil.receiveXieyi(app);
        assertEquals("bbhz,0", GxPay.getUserStatus("bbhz"));
        serverRecordsPaid("tv-device");
        assertEquals("bbhz,1", GxPay.getUserStatus("bbhz"));
    }

    @Test
    public void userStatusWithoutConsentDoesNotAskTheServer() {
        serverRecordsPaid("tv-device");
        assertEquals("bbhz,0", GxPay.getUserStatus("bbhz"));
    }
}
