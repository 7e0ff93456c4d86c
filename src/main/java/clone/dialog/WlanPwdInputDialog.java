/*
 * Builds and shows a dialog asking for an 8-character WLAN password for the named network, with a
 * checkbox that masks or reveals the text. The constructor calls initDialog, which inflates the
 * custom layout and calls bindViews to wire the edit field and checkbox. showDialog then shows it,
 * captures the positive button, enables it only while passwordValid is true and opens the keyboard
 * after a short delay. A text watcher keeps passwordValid and the button state in step as the user
 * types, and getPasswordPrefix hands the entered text back to the caller.
 */
package clone.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.hihonor.android.clone.R;
import com.hihonor.android.common.activity.BaseActivity;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwedittext.widget.HwEditText;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.log.Logger;

import app.uiutil.UiUtil;

import app.uiutil.ViewFinder;

import java.util.Timer;
import java.util.TimerTask;

public class WlanPwdInputDialog {
    private static final String TAG = "WlanPwdInputDialog";
    public Context context;
    public HwDialogInterface dialog;
    /**
     * Set on the first initDialog call so the dialog is built only once.
     */
    public boolean dialogCreated = false;
    public HwEditText passwordEdit;
    /**
     * True only when the field holds exactly 8 characters; showDialog uses it as the button's
     * first enabled state.
     */
    public boolean passwordValid = false;
    public DialogInterface.OnClickListener positiveListener;
    /**
     * Null until showDialog runs; the text watcher skips button updates until then.
     */
    public Button positiveButton;
    public HwCheckBox showPasswordCheck;
    public String wifiName;

    public WlanPwdInputDialog(Context context, String wifiName, DialogInterface.OnClickListener positiveListener) {
        this.context = context;
        this.positiveListener = positiveListener;
        this.wifiName = wifiName;
        initDialog();
    }

    /**
     * StateListDrawable uses the first entry whose states all match, so the specific cases (window
     * unfocused, pressed, focused) come before the general enabled ones; a negated attribute means
     * that state must be off. Example: a checked, enabled, pressed box in a focused window fails
     * entries one and two and matches the third, giving checkedDrawable.
     */
    public final StateListDrawable createCheckBoxDrawable(Drawable checkedDrawable, Drawable uncheckDrawable) {
        StateListDrawable checkBoxDrawable = new StateListDrawable();
        checkBoxDrawable.addState(new int[]{android.R.attr.state_checked, android.R.attr.state_enabled, -android.R.attr.state_window_focused}, checkedDrawable);
        checkBoxDrawable.addState(new int[]{-android.R.attr.state_checked, android.R.attr.state_enabled, -android.R.attr.state_window_focused}, uncheckDrawable);
        checkBoxDrawable.addState(new int[]{android.R.attr.state_checked, android.R.attr.state_enabled, android.R.attr.state_pressed}, checkedDrawable);
        checkBoxDrawable.addState(new int[]{-android.R.attr.state_checked, android.R.attr.state_enabled, android.R.attr.state_pressed}, uncheckDrawable);
        checkBoxDrawable.addState(new int[]{android.R.attr.state_checked, android.R.attr.state_enabled, android.R.attr.state_focused}, checkedDrawable);
        checkBoxDrawable.addState(new int[]{-android.R.attr.state_checked, android.R.attr.state_enabled, android.R.attr.state_focused}, uncheckDrawable);
        checkBoxDrawable.addState(new int[]{android.R.attr.state_checked, android.R.attr.state_enabled}, checkedDrawable);
        checkBoxDrawable.addState(new int[]{-android.R.attr.state_checked, android.R.attr.state_enabled}, uncheckDrawable);
        checkBoxDrawable.addState(new int[]{android.R.attr.state_checked, -android.R.attr.state_window_focused}, checkedDrawable);
        checkBoxDrawable.addState(new int[]{-android.R.attr.state_checked, -android.R.attr.state_window_focused}, checkedDrawable);
        checkBoxDrawable.addState(new int[]{android.R.attr.state_checked, -android.R.attr.state_enabled}, checkedDrawable);
        checkBoxDrawable.addState(new int[]{-android.R.attr.state_checked, -android.R.attr.state_enabled}, checkedDrawable);
        return checkBoxDrawable;
    }

    /**
     * The keyboard is hidden first because hideSoftInputFromWindow needs the edit field's window
     * token.
     */
    public void dismissDialog() {
        hideSoftInput();
        HwDialogInterface hwDialogInterface = this.dialog;
        if (hwDialogInterface != null && hwDialogInterface.isShowing()) {
            this.dialog.dismiss();
        }
    }

    public HwDialogInterface getDialog() {
        return this.dialog;
    }

    /**
     * Returns the first 8 characters, or null when the field is missing, empty or shorter than 8.
     * The length filter caps input at 8, so this is the whole text: "abcd1234" gives "abcd1234",
     * "abc" gives null.
     */
    public String getPasswordPrefix() {
        String wifiPassword;
        HwEditText hwEditText = this.passwordEdit;
        if (hwEditText != null && !TextUtils.isEmpty(wifiPassword = hwEditText.getText().toString()) && wifiPassword.length() >= 8) {
            return wifiPassword.substring(0, 8);
        }
        return null;
    }

    public final void hideSoftInput() {
        HwEditText hwEditText = this.passwordEdit;
        if (hwEditText != null) {
            // "input_method" is Context.INPUT_METHOD_SERVICE; the instanceof check also skips a
            // null result.
            Object service = hwEditText.getContext().getSystemService("input_method");
            if (service instanceof InputMethodManager) {
                ((InputMethodManager) service).hideSoftInputFromWindow(this.passwordEdit.getWindowToken(), 0);
            }
        }
    }

    /**
     * If the edit field is not in the layout, this returns before the watcher and checkbox are set
     * up, leaving both fields null.
     */
    public final void bindViews(View rootView) {
        HwEditText hwEditText = (HwEditText) ViewFinder.findView(rootView, R.id.wlan_pwd_edit);
        this.passwordEdit = hwEditText;
        if (hwEditText == null) {
            return;
        }
        // With input capped at 8, passwordValid means the field is full.
        hwEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        this.passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String password = s.toString();
                // Seven characters leave the button disabled; only exactly 8 enable it.
                WlanPwdInputDialog.this.passwordValid = password.length() == 8;
                if (WlanPwdInputDialog.this.positiveButton != null) {
                    WlanPwdInputDialog.this.positiveButton.setEnabled(WlanPwdInputDialog.this.passwordValid);
                }
            }
        });
        this.showPasswordCheck = (HwCheckBox) ViewFinder.findView(rootView, R.id.wlan_pwd_check);
        this.showPasswordCheck.setButtonDrawable(createCheckBoxDrawable(this.context.getResources().getDrawable(R.drawable.ic_svg_public_eyeconfortclosed), this.context.getResources().getDrawable(R.drawable.ic_svg_public_eye)));
        this.showPasswordCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The cursor position is saved before switching the transformation method and
                // restored after, so it stays where the user left it.
                int cursorPosition = WlanPwdInputDialog.this.passwordEdit.getSelectionStart();
                // Checked masks the text with PasswordTransformationMethod; unchecked shows it
                // plainly, HideReturnsTransformationMethod only hiding line breaks.
                if (isChecked) {
                    WlanPwdInputDialog.this.passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    WlanPwdInputDialog.this.passwordEdit.setSelection(cursorPosition);
                    return;
                }
                WlanPwdInputDialog.this.passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                WlanPwdInputDialog.this.passwordEdit.setSelection(cursorPosition);
            }
        });
    }

    public final void initDialog() {
        Logger.infoValues(TAG, "isShowingDialog: ", this.dialogCreated);
        if (!this.dialogCreated) {
            this.dialogCreated = true;
            this.dialog = WidgetBuilder.createDialog(this.context);
            // Inflated against a throwaway LinearLayout with attachToRoot false, so the root's
            // layout params are resolved without attaching it anywhere.
            View customContentView = LayoutInflater.from(this.context).inflate(R.layout.dialog_wlan_pwd_input, new LinearLayout(this.context), false);
            HwTextView title1 = (HwTextView) ViewFinder.findView(customContentView, R.id.tv_title_1);
            if (title1 != null) {
                title1.setText(this.context.getString(R.string.clone_manual_password_dialog_title_device_new));
            }
            ((HwTextView) ViewFinder.findView(customContentView, R.id.tv_title_2)).setText(this.wifiName);
            // On devices matched by UiUtil.isAndroid9OrMagic the content container gets 8dp side
            // margins, converted to pixels by pxFromDp.
            if (UiUtil.isAndroid9OrMagic()) {
                LinearLayout container = (LinearLayout) ViewFinder.findView(customContentView, R.id.ll_all_info);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ViewFinder.getLayoutParams(container);
                params.leftMargin = BaseActivity.pxFromDp(this.context, 8.0f);
                params.rightMargin = BaseActivity.pxFromDp(this.context, 8.0f);
                container.setLayoutParams(params);
            }
            // Views are bound before the content is handed to the dialog; the caller's
            // positiveListener is attached to the connect button below.
            bindViews(customContentView);
            this.dialog.setCustomContentView(customContentView);
            this.dialog.setPositiveButton(R.string.connect_wifi, this.positiveListener);
            this.dialog.setCanceledOnTouchOutside(false);
        }
    }

    public void showDialog() {
        HwDialogInterface hwDialogInterface = this.dialog;
        if (hwDialogInterface != null) {
            hwDialogInterface.show();
            // The button is read only after show(); mirroring passwordValid keeps text typed
            // earlier in effect.
            this.positiveButton = this.dialog.getButton(-1);
            this.positiveButton.setEnabled(this.passwordValid);
        }
        // Runs even when the dialog is null.
        showSoftInputDelayed();
    }

    public final void showSoftInputDelayed() {
        // Opens the keyboard 200 ms later on a one-shot Timer; the task cancels its own timer so
        // the timer thread ends after this single run.
        final Timer timer = new Timer("showSoftInput");
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                Object service = WlanPwdInputDialog.this.passwordEdit.getContext().getSystemService("input_method");
                if (service instanceof InputMethodManager) {
                    ((InputMethodManager) service).showSoftInput(WlanPwdInputDialog.this.passwordEdit, 0);
                }
            }
        }, 200);
    }
}
