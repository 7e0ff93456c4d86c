package start;

import android.app.ActivityManagerNative;
import android.app.IActivityManager;
import android.content.res.Configuration;
import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * The phone's activity manager as Android's hidden ActivityManagerNative.getDefault() hands it out:
 * Robolectric's own answers every call with null, where a phone's getConfiguration() returns the
 * current configuration (LanguageHelper.getSystemLanguage reads its locale). Other calls keep
 * Robolectric's null/zero answers. Registered in robolectric.properties.
 */
@Implements(value = ActivityManagerNative.class, isInAndroidSdk = false)
public class ShadowActivityManagerNative {
    private static final IActivityManager ACTIVITY_MANAGER =
        ReflectionHelpers.createDelegatingProxy(IActivityManager.class, new Delegate());

    @Implementation
    protected static IActivityManager getDefault() {
        return ACTIVITY_MANAGER;
    }

    /** The calls of IActivityManager that get a phone's answer. */
    public static class Delegate {
        public Configuration getConfiguration() {
            return new Configuration(Resources.getSystem().getConfiguration());
        }
    }
}
