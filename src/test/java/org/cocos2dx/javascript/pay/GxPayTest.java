/*
 * Robolectric tests for GxPay's membership status, purchase flow and the answers it sends to the
 * engine. Each test starts the app, fixes the device's ANDROID_ID, then calls GxPay's static
 * methods. Results are read from the scripts the bridge stub logs, from the intents the app starts
 * for a result, and from toasts. Static state set beforehand, such as pkgEndFix, OPER_TYPE or the
 * pay screen's paid flag, decides what the next call answers.
 */
package org.cocos2dx.javascript.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.pp.sdk.PrivUtil;
import com.pp.sdk.WindPPUtil;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.TestApp;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.guixian.wxpay.AgreeActivity;
import org.guixian.wxpay.HttpUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GxPayTest {
    private static final String PAYOK = "http://login-host.example/miz_login.jsp?Action=payok";
    private AppActivity app;

    @Before
    public void startApp() {
        app = TestApp.start();
        // Takes and drops any activity the app started for a result on launch, so each later call
        // in a test returns only what that test caused.
        shadowOf(app).getNextStartedActivityForResult();
        // The tests record "tv-device" as paid and expect the status to flip to 1, so the status
        // lookups must use this id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "tv-device");
    }

    private static void serverRecordsPaid(String device) {
        // The body has the quoted-field form that the membership server's field reader expects,
        // and "1" is its reply to payok.
        assertEquals("1", HttpUtils.submitPostData(PAYOK, "{ requestid:'r' ,deviceid:'" + device + "' ,orderid:'o-" + device + "'}"));
    }

    @Test
    public void userStatusAsksTheMembershipServerOnceThePrivacyPolicyIsAccepted() {
        // Consent comes first. Without it, the next test shows the status stays 0 even when the
        // server holds a payment.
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

    private static String lastScript() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG);
        // Gives "" when nothing was evaluated yet, so the comparisons and polling conditions never
        // meet null.
        return logs.isEmpty() ? "" : logs.get(logs.size() - 1).msg;
    }

    /** Runs the pay screen that the app opened and hands its answer back to the app. */
    private void answerPayScreen(Intent request) {
        // setup() runs onCreate, where the stub screen sets its result and finishes, so the result
        // is ready at once.
        DangBeiPayActivity screen = Robolectric.buildActivity(DangBeiPayActivity.class, request).setup().get();
        shadowOf(app).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void purchaseChargesTheProductsPriceAndKeepsThePaidMembership() {
        assertEquals("0", GxPay.isFree("tv-device"));
        GxPay.DoPay(AppActivity._activity, "tangshi");
        Intent request = shadowOf(app).getNextStartedActivityForResult().intent;
        assertEquals(DangBeiPayActivity.class.getName(), request.getComponent().getClassName());
        // The price is checked on the outgoing intent, before any screen runs.
        assertEquals("29.8", request.getStringExtra("Pprice"));
        answerPayScreen(request);
        assertEquals("cc.onPayBack({pkg:'tangshi',sts:'0'});", lastScript());

        GxPay.DoPay(AppActivity._activity, "tangshi");
        // This must come after DoPay and before answerPayScreen builds the screen, because the
        // flag covers only the next screen created.
        DangBeiPayActivity.answerPaidOnce();
        answerPayScreen(shadowOf(app).getNextStartedActivityForResult().intent);
        assertEquals("cc.onPayBack({pkg:'tangshi',sts:'1'});", lastScript());
        // This test never gives consent, so by the no-consent test this 1 does not come from the
        // server but from the paid answer.
        assertEquals("tangshi,1", GxPay.getUserStatus("tangshi"));

        GxPay.DoPay(AppActivity._activity, "tangshi");
        TestApp.idleUntil(() -> true);
        assertNull(shadowOf(app).getNextStartedActivityForResult());
        // A third purchase of a product already owned starts no pay screen and only shows the
        // already-a-member toast.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("您已经是会员"));
    }

    @Test
    public void pendingOperationWithoutConsentAnswersTheEngineWithZero() {
        GxPay.pkgEndFix = "bbhz";
        // This mimics a purchase left waiting for the privacy answer. Without consent it is
        // answered with sts 0 for pkgEndFix, and OPER_TYPE is reset to OP_NULL.
        AgreeActivity.OPER_TYPE = AgreeActivity.ENUM_OPER_TYPE.OP_PAY.getNumVal();
        assertTrue(GxPay.checkPremissionBack());
        assertEquals("cc.onPayBack({pkg:'bbhz',sts:'0'});", lastScript());
        assertEquals(AgreeActivity.ENUM_OPER_TYPE.OP_NULL.getNumVal(), AgreeActivity.OPER_TYPE);

        AgreeActivity.OPER_TYPE = AgreeActivity.ENUM_OPER_TYPE.OP_LOGIN.getNumVal();
        assertTrue(GxPay.checkPremissionBack());
        assertEquals("cc.onUserBack(0);", lastScript());
    }

    @Test
    public void payStatusPollingAnswersZeroOnFalseAndAsksAgainOnTrueUntilPaid() {
        PrivUtil.receiveXieyi(app);
        GxPay.pkgEndFix = "bbhz";
        GxPay.processQrPayResult(false);
        // The answer arrives later, so the test idles until the script appears rather than
        // checking right away.
        assertTrue(TestApp.idleUntil(() -> lastScript().equals("cc.onPayBack({pkg:'bbhz',sts:'0'});")));

        // Clearing the logs means the PPSDK search below sees only logs from this round.
        ShadowLog.clear();
        WindPPUtil.LogOnOff(true);
        GxPay.processQrPayResult(true);
        // This log line shows that the true branch queried the status and got 0, so it must keep
        // asking.
        assertTrue(TestApp.idleUntil(() -> ShadowLog.getLogsForTag("PPSDK").stream()
                .anyMatch(log -> log.msg.equals("processQrResult.getUserStatus:bbhz,0"))));
        serverRecordsPaid("tv-device");
        // The polling only reaches sts 1 after the server records the payment, which shows it asks
        // again.
        assertTrue(TestApp.idleUntil(() -> lastScript().equals("cc.onPayBack({pkg:'bbhz',sts:'1'});")));
        // The switch is set on the class, so it is turned off again to keep other tests quiet.
        WindPPUtil.LogOnOff(false);
    }
}
