package com.hihonor.android.clone.icloudclone.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import app.util4.OpenTransferUtil;
import app.util5.ValueTracker;
import cloudstandin.ICloudStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectIOSCloneMethodActivityTest {
    @Test
    public void theICloudChoiceOpensSignIn() throws Exception {
        ICloudStandIn cloud = ICloudScreens.open();
        try {
            SelectIOSCloneMethodActivity screen =
                Robolectric.buildActivity(SelectIOSCloneMethodActivity.class).setup().get();
            View icloud = screen.findViewById(ICloudScreens.id("ll_ios_icloud_layout"));
            assertEquals(View.VISIBLE, icloud.getVisibility());
            icloud.performClick();
            assertEquals(ICloudCloneSignInActivity.class.getName(),
                ICloudScreens.started(screen).getComponent().getClassName());
        } finally {
            ICloudScreens.close(cloud);
        }
    }

    @Test
    public void withoutTheICloudSwitchTheChoiceIsHidden() {
        ValueTracker.getInstance().setCurrentValue(2);
        OpenTransferUtil.configJson = "{\"version\":\"1\",\"featureConfig\":[{\"is_support_icloud_clone\":false}]}";
        OpenTransferUtil.getInstance().parseIcloudCloneSwitch(OpenTransferUtil.configJson);
        SelectIOSCloneMethodActivity screen = Robolectric.buildActivity(SelectIOSCloneMethodActivity.class).setup().get();
        assertEquals(View.GONE, screen.findViewById(ICloudScreens.id("ll_ios_icloud_layout")).getVisibility());
        OpenTransferUtil.configJson = "";
    }
}
