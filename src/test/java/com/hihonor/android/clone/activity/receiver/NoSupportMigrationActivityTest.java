package com.hihonor.android.clone.activity.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.hihonor.android.clone.R;
import com.hihonor.android.common.model.ProgressModule;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.capacity.DataCache;
import app.ui.CloneModuleCache;
import app.util4.SysVersionUtil;
import app.util5.ValueTracker;

/**
 * The "not supported" screen: given the apps the new phone could not take (DataCache "incompatibleApps", with
 * migration_app and entry_type as its opener passes them), its tip links to the download of exactly those apps when
 * an app store is on the phone; opened from the launcher's entry (1) it only says that some data did not fit.
 */
@RunWith(RobolectricTestRunner.class)
public class NoSupportMigrationActivityTest {
    private final boolean store = SysVersionUtil.isHnStoreInstalled;

    @After
    public void tearDown() {
        SysVersionUtil.isHnStoreInstalled = store;
        CloneModuleCache.getInstance().setShouldSkipCheck(false);
        DataCache.getInstance().clear();
        ValueTracker.getInstance().setCurrentValue(-1);
    }

    private static ProgressModule app(String pkg, String name) {
        ProgressModule module = new ProgressModule();
        module.setLogicName(pkg);
        module.setAppName(name);
        module.setType(507);
        return module;
    }

    private static NoSupportMigrationActivity open(int entryType) {
        Intent intent = new Intent().putExtra("migration_app", true).putExtra("entry_type", entryType);
        return Robolectric.buildActivity(NoSupportMigrationActivity.class, intent).setup().get();
    }

    @Test
    public void theTipLinksToTheDownloadOfTheAppsItWasGiven() throws Exception {
        List<ProgressModule> apps = new ArrayList<>();
        apps.add(app("com.example.bank", "Bank"));
        apps.add(app("com.example.maps", "Maps"));
        DataCache.getInstance().put("incompatibleApps", apps);
        SysVersionUtil.isHnStoreInstalled = true;
        CloneModuleCache.getInstance().setShouldSkipCheck(true);
        ValueTracker.getInstance().setCurrentValue(2); // the app runs

        NoSupportMigrationActivity screen = open(2);
        TextView tip = screen.findViewById(R.id.tv_application_data_intro);
        assertEquals(screen.getString(R.string.clone_trans_fail_compatible_app,
            screen.getString(R.string.clone_no_support_application_download)), tip.getText().toString());
        ClickableSpan[] links = ((Spanned) tip.getText()).getSpans(0, tip.getText().length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(tip);
        Intent download = shadowOf(screen).getNextStartedActivity();
        assertEquals(ValriVelActivity.class.getName(), download.getComponent().getClassName());
        // the list goes as the file the apps are written to
        String list = new String(java.nio.file.Files.readAllBytes(
            new java.io.File(download.getStringExtra("APPLICATION_LIST")).toPath()), "UTF-8");
        assertTrue(list, list.contains("com.example.bank") && list.contains("com.example.maps"));

        // from the launcher's entry: the plain tip, no link
        TextView plain = open(1).findViewById(R.id.tv_application_data_intro);
        assertEquals(screen.getString(R.string.clone_trans_fail_compatible), plain.getText().toString());
    }

    @Test
    public void theThirdScreenShowsBothTipsWhenNoLeaguePlanMovedTheData() {
        ValueTracker.getInstance().setCurrentValue(2);
        NoSupportMigrationThirdActivity third = Robolectric.buildActivity(NoSupportMigrationThirdActivity.class).setup().get();
        assertEquals(android.view.View.VISIBLE, third.findViewById(R.id.layout_data_tip).getVisibility());
    }
}
