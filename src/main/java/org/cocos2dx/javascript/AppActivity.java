package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.calraria.babyhanzi.tv.R;
import com.pp.sdk.PrivUtil;
import com.pp.sdk.WindPPUtil;

import org.cocos2dx.javascript.pay.GxPay;
import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The launcher: starts the SDK classes and, until the privacy policy is accepted, the TV privacy popup.
 */
public class AppActivity extends Cocos2dxActivity {
    /**
     * Points at the latest launcher created; tests read the consent state through it.
     */
    public static AppActivity _activity;
    /** yyyyMMdd: before this day GxPay.isFree answers "1". */
    public static final int FREETIME = 20200101;
    /** yyyyMMdd: the open day handed to WindPPUtil.Init. */
    private static final int OPEN_DAY = 20200101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _activity = this;
        // Runs before the consent check, so SDK and pay setup happen whether or not the policy was
        // accepted.
        WindPPUtil.Init(this, "", "", "", "", OPEN_DAY);
        GxPay.DoInit(this);
        // Every launch opens the TV popup again until consent is stored.
        if (!PrivUtil.isReceiveXieyi(this)) {
            startActivity(new Intent(this, YinsiActivity.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without extras are skipped, so activityPayBack only ever gets a non-null bundle.
        if (data != null && data.getExtras() != null) {
            GxPay.activityPayBack(data.getExtras());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here; leaving is left to the WindPPUtil dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            WindPPUtil.dialog(this, R.drawable.icon);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
