/*
 * Tests WindPPUtil's static helpers on a freshly started app: store links, messages for the TMS
 * pages, the open-day gate, and the name, package type and signature read from the app. Tests that
 * change a public static set it back before they end, because TestApp.start resets only some of
 * them.
 */
package com.pp.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.TestApp;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WindPPUtilTest {
    private AppActivity app;

    @Before
    public void startApp() {
        app = TestApp.start();
        // Drops the popup intent that the launch starts, so later reads see only what the test
        // triggers.
        shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void storePageIsPinnedToAnInstalledStore() {
        WindPPUtil.showApp("com.example.game");
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.example.game"), open.getData());
        // With no store registered, the intent carries only the market details URI and no package,
        // so the system picks the handler.
        assertNull(open.getPackage());

        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.xiaomi.market";
        // Registers an activity for a market details intent with a fixed probe id; after that,
        // showApp is expected to pin its intent to that activity's package.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent().setData(Uri.parse("market://details?id=android.browser")), store);
        WindPPUtil.showApp("com.example.game");
        assertEquals("com.xiaomi.market", shadowOf(app).getNextStartedActivity().getPackage());
    }

    @Test
    public void tmsPagesGoToTheHandlerOnlyWhenOneIsSet() {
        List<String> received = new ArrayList<>();
        // Records each message's what and MSG_DATA text as the main looper delivers it.
        WindPPUtil.setTmsHandler(new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                received.add(msg.what + ":" + msg.getData().getString("MSG_DATA"));
            }
        });
        WindPPUtil.showApp("TMS_APP");
        WindPPUtil.showApp("tmsshop:x");
        TestApp.idleUntil(() -> true);
        // In call order, "TMS_APP" gives what 2001 with no data, and "tmsshop:x" gives 2000 with
        // the text after the prefix, "x".
        assertEquals(List.of("2001:null", "2000:x"), received);

        // Without a handler, both names are dropped: nothing more is received and no activity is
        // started for them.
        WindPPUtil.setTmsHandler(null);
        WindPPUtil.showApp("TMS_APP");
        WindPPUtil.showApp("tmsshop:x");
        TestApp.idleUntil(() -> true);
        assertEquals(2, received.size());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Gives today plus offset whole days, at 86,400,000 ms a day, as a yyyyMMdd int, the same form
     * that Init and canShow take.
     */
    private static int day(int offset) {
        return Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() + offset * 86400000L)));
    }

    @Test
    public void openDayGatesTheAdsAndOnlyTheFirstInitCounts() {
        // The open day reads 0 until canShow runs. Yesterday and today are allowed, tomorrow is
        // not, and afterwards the open day reads the fixed value asserted below.
        assertEquals(0, WindPPUtil.getOpenday());
        assertTrue(WindPPUtil.canShow(day(-1)));
        assertTrue(WindPPUtil.canShow(day(0)));
        assertFalse(WindPPUtil.canShow(day(1)));
        assertEquals(30201025, WindPPUtil.getOpenday());

        WindPPUtil.canShow(day(0));
        // The channel is built at run time, so it is a new String object equal to that text but
        // not the same object as a literal; the open day must still stay the same.
        WindPPUtil.canal_str = new StringBuilder("op").append("po").toString();
        assertEquals(30201025, WindPPUtil.getOpenday());
        // Puts the channel back to "comm" for the tests that follow.
        WindPPUtil.canal_str = "comm";

        // The launch already called Init with empty ids, so this later Init with a flash id must
        // change nothing and the id stays empty.
        WindPPUtil.Init(app, "appid", "banner", "cha", "flash", day(0));
        assertEquals("", WindPPUtil.getQid_flash());
    }

    @Test
    public void appIdentityComesFromThePackage() throws Exception {
        // The name joins the app name, a fixed part, the channel and the version name with
        // underscores; the channel is cleared again right after.
        WindPPUtil.setCanal("tv");
        assertEquals("宝宝学汉字_gd972_tv_1.0", WindPPUtil.getUMengName(app));
        WindPPUtil.setCanal("");
        assertEquals("宝宝学汉字", WindPPUtil.APP_NAME);
        assertEquals("com.calraria.babyhanzi.tv", WindPPUtil.pkgname);
        assertEquals("com.calraria.babyhanzi.tv", PrivUtil.GetPkg(app));
        // Type 0 belongs to this package and 1 and 2 to the two names set next. pkgname is written
        // directly and reset by TestApp.start in the next test.
        assertEquals(0, WindPPUtil.getPkgType());
        WindPPUtil.pkgname = "com.mizhong.tv";
        assertEquals(1, WindPPUtil.getPkgType());
        WindPPUtil.pkgname = "com.songbei.tv";
        assertEquals(2, WindPPUtil.getPkgType());

        // Two signatures are installed, so the expected value shows getSignature joining, in
        // order, each signature's MD5 as 32 lowercase hex digits, zero-padded by %032x.
        Signature[] signatures = {new Signature(new byte[]{1, 2, 3}), new Signature(new byte[]{(byte) 0xAB})};
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = signatures;
        StringBuilder md5 = new StringBuilder();
        for (Signature signature : signatures) {
            byte[] digest = MessageDigest.getInstance("MD5").digest(signature.toByteArray());
            md5.append(String.format("%032x", new BigInteger(1, digest)));
        }
        assertEquals(md5.toString(), WindPPUtil.getSignature());

        // The answer is false while needGetPriv is true and true once it is cleared; the flag is
        // restored afterwards.
        assertFalse(WindPPUtil.isCoflitPermission(app));
        WindPPUtil.needGetPriv = false;
        assertTrue(WindPPUtil.isCoflitPermission(app));
        WindPPUtil.needGetPriv = true;
    }
}
