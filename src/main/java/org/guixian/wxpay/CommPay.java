/*
 * Reads device, consent and stored-login data through one static Activity, so setContext must run
 * before getDeviceID, checkSdkPermission or getStorageOpenid. Membership is a preference flag per
 * package suffix that is written as "1".
 */
package org.guixian.wxpay;

import android.app.Activity;
import android.provider.Settings;
import android.widget.Toast;

import com.pp.sdk.PrivUtil;

/**
 * The device, consent and membership data of the pay flow, kept in the activity's preferences.
 */
public class CommPay {
    public enum D_VERSION {
        DV_DEVICEID
    }

    private static final String OPENID_KEY = "openid";
    private static final String HUIYUAN_KEY = "huiyuan_";
    private static Activity context;

    public static void setContext(Activity activity) {
        context = activity;
    }

    /** Picks the source of getDeviceID; ANDROID_ID (DV_DEVICEID) is the only one. */
    public static void setDeviceVersion(D_VERSION version) {
    }

    public static String getDeviceID() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean checkSdkPermission() {
        return PrivUtil.isReceiveXieyi(context);
    }

    public static String getStorageOpenid() {
        return PrivUtil.GetData(context, OPENID_KEY, "");
    }

    public static boolean GetIsHuiyuan(Activity activity, String pkgEndFix) {
        // The key is the prefix plus the suffix, e.g. "tv" gives "huiyuan_tv"; a missing key reads
        // "", so only a stored "1" gives true.
        return "1".equals(PrivUtil.GetData(activity, HUIYUAN_KEY + pkgEndFix, ""));
    }

    public static void SaveIsHuiyuan(Activity activity, String pkgEndFix) {
        PrivUtil.SaveData(activity, HUIYUAN_KEY + pkgEndFix, "1");
    }

    public static void ShowLogingMsg() {
        Toast.makeText(context, "\u6b63\u5728\u767b\u5f55\u2026", Toast.LENGTH_SHORT).show();
    }
}
