// Stand-in for the DangBei TV pay SDK's pay screen, which can't be had here: it finishes at once and
// answers unpaid; only a test's own call to answerPaidOnce makes the next screen answer paid.
package com.dangbei.dangbeipaysdknew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class DangBeiPayActivity extends Activity {
    private static boolean paidOnce = false;

    public static void answerPaidOnce() {
        paidOnce = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("back", paidOnce ? 1 : 0);
        result.putExtra("Out_trade_no", getIntent().getStringExtra("order"));
        paidOnce = false;
        setResult(RESULT_OK, result);
        finish();
    }
}
