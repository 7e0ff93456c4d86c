package clone;

import android.content.Context;

/**
 * The object that the personal-information checklist page reaches as window.phoneClone. It keeps
 * the activity's application context for the page's calls.
 */
public class PhoneCloneBridge {
    private final Context context;

    public PhoneCloneBridge(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }
}
