package app.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.hihonor.android.backup.service.utils.BackupConstant;
import com.hihonor.android.clone.R;
import com.hihonor.android.common.model.ProgressModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.resources.DrawableRes;
import app.resources.StringIds;

/**
 * The names the module rows show (getModuleName, as the grid, the execute screens and the reports ask for them):
 * a module of an app's own data is shown under that app's label once the launcher has looked the apps up, else
 * under its own string; a data module (documents, photos) always under its own string.
 */
@RunWith(RobolectricTestRunner.class)
public class CloneModuleCacheNameTest {
    @Before
    @After
    public void forgetNames() {
        BackupConstant.moduleNameMap = null;
    }

    private static void install(Application app, String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void appDataModulesTakeTheirAppsLabelAndDataModulesKeepTheirOwnString() {
        Application app = RuntimeEnvironment.getApplication();
        String documents = app.getString(R.string.doc);
        String weather = app.getString(R.string.weather);
        // before the apps are looked up: each row by its own string
        assertEquals(documents, CloneModuleCache.getModuleName("doc", documents));
        assertEquals(app.getString(R.string.clock_timer), CloneModuleCache.getModuleName("clock", "fallback"));

        install(app, "com.android.deskclock", "Desk Clock");
        install(app, "com.hihonor.filemanager", "Files");
        CloneModuleCache.getInstance().refreshModuleLabels();

        assertEquals("Desk Clock", CloneModuleCache.getModuleName("clock", "fallback"));
        assertEquals(documents, CloneModuleCache.getModuleName("doc", documents)); // not "Files", not "doc"
        assertEquals(weather, CloneModuleCache.getModuleName("weather", "fallback")); // its app is not installed
    }

    @Test
    public void photosAndVideosThatDidNotFitAreShownAsOneGalleryRow() {
        List<ProgressModule> modules = new ArrayList<>();
        for (String name : new String[]{"photo", "video"}) {
            ProgressModule module = new ProgressModule();
            module.setLogicName(name);
            module.setType(524);
            module.setDisplayNameStrId("photo".equals(name) ? StringIds.item_photo : StringIds.item_video);
            modules.add(module);
        }
        CloneModuleCache.getInstance().addNotEnoughModules(modules);

        assertEquals(1, modules.size());
        assertEquals(StringIds.item_gallery, modules.get(0).getDisplayNameStrId());
        assertEquals(DrawableRes.ic_sys_app_pic, modules.get(0).getDrawableId());
    }
}
