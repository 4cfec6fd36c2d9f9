package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.pp.sdk.PrivUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void startOpensTheTvPopupUntilThePrivacyPolicyIsAccepted() {
        AppActivity app = TestApp.start();
        assertEquals(YinsiActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        PrivUtil.receiveXieyi(app);
        AppActivity again = TestApp.start();
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
