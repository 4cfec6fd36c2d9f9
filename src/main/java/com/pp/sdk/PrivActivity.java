/*
 * Shows the privacy-policy text on a screen with a link to the user agreement and a close button.
 * On create it first binds the bundled raw policy for the current SDK type through
 * PrivUtil.bindText. It then either rebinds a network copy cached in the static netPriStr or asks
 * PrivUtil.ReqNet to fetch one, which arrives on priHandler as message 1000. PRIV_SDK_TYPE and
 * COMP_TYPE are static settings that PrivUtil reads to pick the raw file, URL and company data, so
 * they must be set before this screen opens.
 */
package com.pp.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pp.sdk.u.R;

public class PrivActivity extends Activity {

    /**
     * PrivUtil compares this with the SDK_ constants to choose a raw file and appends it to the
     * remote file name; the default empty string selects the generic resource.
     */
    public static String PRIV_SDK_TYPE = "";
    /**
     * Index into PrivUtil's company arrays and domain list, expected to be one of the COMP_ values
     * 0 to 2.
     */
    public static int COMP_TYPE = 0;

    public static final int COMP_TOUCH = 0;
    public static final int COMP_MIZHONG = 1;
    public static final int COMP_SONGBEI = 2;
    public static final String SDK_HW = "HW";
    public static final String SDK_WX = "WX";
    public static final String SDK_CSJ = "CSJ";
    public static final String SDK_YSDK = "YSDK";

    private ImageView imgclose;
    /**
     * Static, so a policy downloaded once outlives this activity and later openings reuse it
     * instead of fetching again.
     */
    private static String netPriStr = "";
    private TextView describe;

    public static void testHtml() {
        PPLogUtil.i("-----------");
        PPLogUtil.i(Html.fromHtml("<br></n>").toString());

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_priv);
        testHtml();
        describe = findViewById(R.id.ad_description);
        describe.setMovementMethod(LinkMovementMethod.getInstance());
        PrivUtil.bindText(PrivUtil.getRawLocalPriv(this), describe);
        TextView xieyi = findViewById(R.id.tv_xieyi);
        xieyi.setText(Html.fromHtml("<u>用户协议</u>"));
        xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentXieyi = new Intent(PrivActivity.this, XieYiActivity.class);
                PrivActivity.this.startActivity(intentXieyi);
            }
        });
        imgclose = findViewById(R.id.img_close);
        imgclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivActivity.this.finish();
            }
        });
        //如果已经有读到的隐私协议
        if (netPriStr != null && netPriStr.length() > 100) {
            // The 100-character threshold matches ReqNet, which only delivers responses longer
            // than 100 characters, so a shorter cached value leads to a new fetch.
            PPLogUtil.i("RequestNetPriv newstr is ready.");
            PrivUtil.bindText(netPriStr, describe);
        } else {
            PrivUtil.ReqNet(priHandler);//到网络上去读取
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    /**
     * Created on the thread running onCreate, so the background fetch posts message 1000 back to
     * the UI thread, where the text is cached and bound over the local copy.
     */
    private Handler priHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                netPriStr = msg.getData().getString(PrivUtil.PRI_MSG);
                PrivUtil.bindText(netPriStr, describe);
            }
        }
    };

    public static void main(String[] args) {

    }
}
