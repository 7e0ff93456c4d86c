/*
 * Shows a bottom-anchored tip dialog with a fixed title, a fixed message and one acknowledgement
 * button that only dismisses it. onCreate sets the layout, then calls applyDialogLayout to size
 * the window, then looks up the three views and fills them; the button's click listener routes to
 * onKnownClicked.
 */
package clone.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.hihonor.android.clone.R;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class LeagueUnsupportTipDialog extends AlertDialog {
    public HwTextView contentView;
    public Context context;
    public HwButton knownButton;
    public HwTextView titleView;

    public LeagueUnsupportTipDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Gives the window a plain drawable background and makes it as wide as the screen minus one
     * margin on each side, e.g. 1080px wide with a 24px margin gives 1032px; height -2 is
     * WRAP_CONTENT.
     */
    public final void applyDialogLayout() {
        Window width = getWindow();
        // With no window or a null context the dialog keeps its default size and position.
        if (width != null && this.context != null) {
            width.setBackgroundDrawable(new BitmapDrawable());
            WindowManager.LayoutParams attr = width.getAttributes();
            attr.width = this.context.getResources().getDisplayMetrics().widthPixels - (this.context.getResources().getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_large) * 2);
            attr.height = -2;
            attr.y = this.context.getResources().getDimensionPixelSize(R.dimen.magic_dimens_element_20);
            // 80 is Gravity.BOTTOM, so attr.y above lifts the dialog that many pixels off the
            // bottom edge.
            width.setGravity(80);
            width.setAttributes(attr);
        }
    }

    public final void onKnownClicked(View view) {
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.league_unsupport_tip_dialog);
        // The views looked up below come from the layout set just above, so these calls must stay
        // after setContentView.
        applyDialogLayout();
        this.titleView = (HwTextView) findViewById(R.id.tv_title);
        this.contentView = (HwTextView) findViewById(R.id.tv_content);
        this.knownButton = (HwButton) findViewById(R.id.button_known);
        this.titleView.setText(R.string.clone_tips);
        this.contentView.setText(R.string.clone_league_acquire_client_new_unsupport);
        this.knownButton.setText(R.string.know_btn);
        this.knownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                LeagueUnsupportTipDialog.this.onKnownClicked(view);
            }
        });
    }
}
