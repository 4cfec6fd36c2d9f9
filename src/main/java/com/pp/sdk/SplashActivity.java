/*
 * Runs a splash screen whose state is mostly view lookups, launch-intent flags and a canJump latch
 * that finishes the activity on the second call to next(). On create it reads the custom_skip_btn
 * and need_preload_view extras and hides the app logo. On Android 6.0 and later, when
 * WindPPUtil.needGetPriv is set, it also asks for phone-state permission. Back and home keys are
 * consumed and finish the screen only when needFinish is set, and onDestroy clears pending handler
 * work and recycles the join bitmap.
 */
package com.pp.sdk;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pp.sdk.u.R;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity {


    private LinearLayout floatViewContainer;
    private Bitmap joinAdBitmap;
    private ViewGroup container;

    private TextView skipView;

    private ImageView splashHolder;
    private ImageView oneshotImage;
    private RelativeLayout splashMain;
    private static final String SKIP_TEXT = "点击跳过 %d";
    /**
     * Set to true by onResume and to false by onPause; next() finishes only when it is already
     * true, and otherwise sets it.
     */
    public boolean canJump = false;
    private TextView preloadView;
    private boolean needStartDemoList = true;
    boolean needFinish = false;
    private int minSplashTimeWhenNoAD = 5000;
    private long fetchSplashADTime = 0;
    /**
     * Bound to the main looper so posted work runs on the UI thread; onDestroy removes every
     * callback it holds.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        splashMain = findViewById(R.id.splash_main);
        container = findViewById(R.id.splash_container);
        // The skip view is looked up only when this extra is true, so skipView stays null
        // otherwise.
        if (getIntent().getBooleanExtra("custom_skip_btn", false)) {
            skipView = findViewById(R.id.skip_view);
            skipView.setVisibility(View.VISIBLE);
        }
        splashHolder = findViewById(R.id.splash_holder);
        oneshotImage = findViewById(R.id.oneshot_image);
        preloadView = findViewById(R.id.preload_view);
        needStartDemoList = false;
        boolean needPreloadView = getIntent().getBooleanExtra("need_preload_view", true);
        findViewById(R.id.app_logo).setVisibility(View.GONE);
        // Clearing the reference, rather than hiding the view, records that no preload view is
        // used.
        if (!needPreloadView) {
            preloadView = null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && WindPPUtil.needGetPriv) {
            checkAndRequestPermission();
        }
    }

    private String getPosId() {
        return WindPPUtil.getQid_flash();
    }

    /**
     * android 6.0 以上需要动态申请权限
     */
    private void checkAndRequestPermission() {
        // Only READ_PHONE_STATE is checked, and a request with code 1024 is made only when it has
        // not yet been granted.
        List<String> lackedPermission = new ArrayList<String>();

        if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (lackedPermission.size() != 0) {
            // 请求所缺少的权限
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            requestPermissions(requestPermissions, 1024);
        }
    }

    /**
     * 判断是否该申请的权限都获取到
     *
     * @param grantResults
     * @return
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        // A single denied entry returns false, and an empty array returns true.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Nothing is done beyond the superclass, so the splash carries on the same way whether or
        // not the permission was granted.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Builds a full-width vertical container holding the logo on a translucent black #50000000
     * background and keeps it in floatViewContainer without attaching it to the layout.
     */
    private void createFloatView() {
        findViewById(R.id.app_logo).setVisibility(View.GONE);
        floatViewContainer = new LinearLayout(this);
        floatViewContainer.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        floatViewContainer.setLayoutParams(params);
        // 使用gdt_splash_logo作为固定的logo，方便演示， 实际使用过程中，开发者可以使用自定义的图片作为logo
        ImageView logo = new ImageView(this);
        logo.setImageDrawable(getResources().getDrawable(R.drawable.gdt_splash_logo));
        logo.setBackgroundColor(Color.parseColor("#50000000"));
        floatViewContainer.addView(logo);
    }

    /**
     * Two-step exit: the first call sets canJump, and a second call while it is still set finishes
     * the activity.
     */
    private void next() {
        if (canJump) {
            this.finish();
        } else {
            canJump = true;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        this.canJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onPause clears canJump, so after a pause this branch is skipped and the flag is simply
        // set again.
        if (canJump) {
            next();
        }
        canJump = true;
    }

    /**
     * 当Activity被回收的时候应该回收bitmap
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        // 释放内存
        if (joinAdBitmap != null && !joinAdBitmap.isRecycled()) {
            joinAdBitmap.recycle();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so back never closes the splash unless needFinish is
        // set.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            if (needFinish) {
                finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
