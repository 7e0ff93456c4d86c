package tips;

import android.app.Dialog;
import android.content.Context;

import dialog.HideNavAlertDialog;

import com.hihonor.android.clone.R;

/**
 * The tip that the new phone shows before its QR code: how to start the old phone's side.
 */
public class TipDialog extends HideNavAlertDialog {
    public TipDialog(Context context) {
        super(context);
        setTitle(context.getString(R.string.clone_new_phone_tip_title));
        setMessage(context.getString(R.string.clone_new_phone_tip_content));
        setPositiveButton(context.getString(R.string.clone_new_phone_tip_ok), (dialog, which) -> dismiss());
    }

    public Dialog getDialog() {
        return this;
    }
}
