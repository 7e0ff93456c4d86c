// Stand-in for the phone maker's framework extension SettingsEx (com.hihonor.android.provider): per-user
// settings through Android's hidden Settings.Secure.getIntForUser.
package com.hihonor.android.provider;

import android.content.ContentResolver;
import android.provider.Settings;

public class SettingsEx {
    public static final class Secure {
        private Secure() {
        }

        public static int getIntForUser(ContentResolver resolver, String name, int def, int userId) {
            return Settings.Secure.getIntForUser(resolver, name, def, userId);
        }
    }
}
