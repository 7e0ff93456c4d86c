package com.hihonor.android.clone.icloudclone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import cloudstandin.ICloudStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ICloudCloneSecurityCodeActivityTest {
    @Test
    public void aWrongCodeIsRefusedAndTheRightOneAccepted() throws Exception {
        ICloudStandIn cloud = ICloudScreens.open();
        try {
            ICloudScreens.signIn(false);
            ICloudCloneSecurityCodeActivity screen =
                Robolectric.buildActivity(ICloudCloneSecurityCodeActivity.class).setup().get();
            EditText code = screen.findViewById(ICloudScreens.id("ios_icloud_clone_security_code"));
            code.setText("111111");
            screen.findViewById(ICloudScreens.id("clone_ios_icloud_security_code_ok_button")).performClick();
            ICloudScreens.until(() -> ShadowToast.getLatestToast() != null);
            assertEquals("Incorrect verification code", ShadowToast.getTextOfLatestToast());
            assertNull(ICloudScreens.started(screen));

            code.setText("246810");
            screen.findViewById(ICloudScreens.id("clone_ios_icloud_security_code_ok_button")).performClick();
            ICloudScreens.until(() -> ICloudScreens.started(screen) != null);
            assertEquals(ICloudCloneSelectDataActivity.class.getName(),
                ICloudScreens.started(screen).getComponent().getClassName());
        } finally {
            ICloudScreens.close(cloud);
        }
    }
}
