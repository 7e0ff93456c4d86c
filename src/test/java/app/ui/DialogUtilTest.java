package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The screens' two-button dialogs (agreement, permissions, location, VPN) report the pressed
 * button to the screen, with the dialog's id.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogUtilTest {
    private int pressedId = -1;
    private int pressedButton;
    private final DialogUtil.DialogCallback callback = new DialogUtil.DialogCallback() {
        @Override
        public void onDismiss(int dialogId) {
        }

        @Override
        public void processDialog(int dialogId, View view, int which) {
            pressedId = dialogId;
            pressedButton = which;
        }
    };

    @Test
    public void denyButtonIsReportedWithTheDialogId() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogUtil.showMessageDialog(activity, "Permissions", "Allow the app to use location?", "Allow", "Deny",
                callback, 242, false, false);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertNotNull(shown);
        assertTrue(shown.isShowing());

        Button deny = findButton(shown.getWindow().getDecorView(), "Deny");
        assertNotNull(deny);
        deny.performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(242, pressedId);
        assertEquals(DialogInterface.BUTTON_NEGATIVE, pressedButton);
    }

    @Test
    public void aDialogThatReplacesAShownOneIsTheOneReported() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogUtil.showMessageDialog(activity, "Permissions", "Allow the app to use location?", "Allow", "Deny",
                callback, 242, false, false);
        DialogUtil.showMessageDialog(activity, "", "The phone's storage could not be read.", "OK", "",
                callback, 8, false, false);

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(8, DialogUtil.getDialogType());
    }

    private static Button findButton(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Button found = findButton(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
