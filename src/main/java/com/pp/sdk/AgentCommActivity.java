/*
 * Shows the consent popup that popAgent starts. The local privacy text fills the description view,
 * and the agreement link opens XieYiActivity. Agree and disagree each hand the activity that
 * called popAgent to PrivUtil, then finish. popAgent must run before either button is pressed,
 * because both handlers read the static parentActivity it sets.
 */
package com.pp.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pp.sdk.u.R;

/**
 * The app's own consent popup: the privacy text, a link to the user agreement, agree and disagree.
 */
public class AgentCommActivity extends Activity {
    private static final String BEIAN_RES_NAME = "app_beian_no";
    /**
     * Holds the caller of the most recent popAgent, so a second call replaces the first one.
     */
    private static Activity parentActivity;

    /**
     * Looks the string up by name at run time, not through R, so an app without the resource still
     * works: getIdentifier then returns 0 and the method gives "". Any failure during the lookup
     * is logged and also yields "".
     */
    public static String getBeiAnNoByName(Activity act) {
        try {
            int resId = act.getResources().getIdentifier(BEIAN_RES_NAME, "string", act.getPackageName());
            if (resId != 0) {
                return act.getString(resId);
            }
        } catch (Exception e) {
            PPLogUtil.e("getBeiAnNoByName:", e.toString());
        }
        return "";
    }

    public static void popAgent(Activity act) {
        parentActivity = act;
        act.startActivity(new Intent(act, AgentCommActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_priv_pop_tv);
        findViewById(R.id.img_close).setVisibility(View.GONE);
        PrivUtil.bindText(PrivUtil.getRawLocalPriv(this), findViewById(R.id.ad_description));
        findViewById(R.id.tv_xieyi).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(AgentCommActivity.this, XieYiActivity.class));
            }
        });
        findViewById(R.id.readokk).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PrivUtil.receiveXieyi(parentActivity);
                finish();
            }
        });
        findViewById(R.id.btncancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PrivUtil.rejectXieyi(parentActivity);
                finish();
            }
        });
    }
}
