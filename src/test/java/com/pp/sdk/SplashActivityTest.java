/*
 * Builds SplashActivity directly with the custom_skip_btn extra and checks its first screen: the
 * skip view shows, the logo is gone, and one permission request asks for READ_PHONE_STATE alone.
 */
package com.pp.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.pp.sdk.u.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void splashShowsTheSkipViewHidesTheLogoAndAsksForThePhoneState() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("custom_skip_btn", true);
        // setup runs create, start and resume, so any permission request made during start-up is
        // already recorded by the shadow activity.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.skip_view).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.app_logo).getVisibility());
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // The request code must match what the activity uses, so a change there must be repeated
        // here.
        assertEquals(1024, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);
    }
}
