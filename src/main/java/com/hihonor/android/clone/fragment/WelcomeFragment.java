/*
 * Shows the first-run welcome screen where the user accepts or declines the agreement and
 * permission statement before cloning starts. onCreateView inflates the layout, builds the
 * declaration text with two clickable links, and fills the permission list; it also reads the
 * launch source and the agreement version that the click handlers later persist. Clicking agree
 * hands control to the AgreementCallback, either directly or after the permission intro layout is
 * shown. Depending on the launch source, agree may also run a throttled market update check, and
 * it stores the agreement state. Cancel closes activities and records that the agreement dialog
 * should be shown again.
 */
package com.hihonor.android.clone.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.capacity.DataCache;

import com.hihonor.android.common.activity.BaseActivity;
import com.hihonor.android.common.activity.UserAgreementActivity;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.dorbebex.flavor.MarketUpdate;

import app.log.Logger;

import app.resources.ColorRes;
import app.resources.ResourceIds;
import app.resources.LayoutRes;
import app.resources.StringIds;
import app.resources.AppActivityManager;

import java.util.LinkedList;
import java.util.List;

import app.prefs.DeviceInfoStore;

import app.span.SpanClickMovementMethod;

import typeface.TypefaceSpanFactory;
import typeface.PlaceholderUtils;

import app.util5.SafeActivityUtils;
import app.util5.AppUtils;
import app.util5.TabletStringMapper;

import app.clone.select.PermissionIntroAdapter;

import app.util6.BuildVersionUtils;

import app.clone.report.BiUtil;

import app.info.NamePair;

import app.uiutil.UiUtil;
import app.uiutil.ViewFinder;

import app.util4.SysVersionUtil;

import app.ble2.BleUtils;

import app.span.ClickableTextSpan;

public class WelcomeFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "WelcomeFragment";
    private HwButton agreeButton;
    private HwButton cancelButton;
    private HwButton knownButton;

    /**
     * 更新时间控制，默认每24小时有一次更新检测
     */
    private static final long UPDATE_TIME = 24 * 3600 * 1000;

    /**
     * Argument key whose value becomes fromSource; "oobe" and "android" are the values that change
     * click handling.
     */
    private static final String KEY_WELCOME = "key_welcome";

    private ListView listView;
    private ListView permissionListView;
    private String fromSource;
    /**
     * Receives the agreed event; if it is unset when agree is handled on an Honor phone, only a
     * warning is logged.
     */
    private AgreementCallback agreementCallback;
    /**
     * Created in initPermissionList, so saveAgreementState does nothing until onCreateView has
     * run.
     */
    private DeviceInfoStore deviceInfoStore;
    private int agreementVersion;

    private HwTextView useDeclarationTextView;

    private RelativeLayout privacyLayout;
    private RelativeLayout permissionIntroLayout;

    /**
     * 是否首次启动，初始为true
     */
    private boolean isFristIn = true;

    /**
     * Implemented by the host to continue after the user accepts; called from onAgreeClicked or
     * from the known button.
     */
    public interface AgreementCallback {
        void onAgreed();
    }

    /**
     * Dispatches by view id. The agree branch calls onAgreeClicked first, so the callback can fire
     * before the source-specific setup, the BI config and the saved agreement state. A null or
     * unknown fromSource skips both source-specific blocks, and cancel then finishes only this
     * fragment's activity.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceIds.agree_button) {
            onAgreeClicked();
            Logger.logWithValue(TAG, "click agree and from: ", fromSource);
            // For the "oobe" source, flags are set on the shared DataCache singleton and Bluetooth
            // is opened; no update check runs here.
            if ("oobe".equals(fromSource)) {
                DataCache.getInstance().setCheckOnly(true);
                DataCache.getInstance().setTransferring(false);
                BleUtils.openBluetooth();
            }
            if ("android".equals(fromSource)) {
                // Only the "android" source runs the startup/update logic, which reads the stored
                // first-launch flag before deciding on a market check.
                refreshStartupState();
                BleUtils.openBluetooth();
            }
            Logger.info(TAG, "Set BI reporting parameters in welcome fragment.");
            BiUtil.initReportConfig(getActivity());
            // false is written because the user has accepted; the cancel branch writes true so the
            // dialog is shown again.
            saveAgreementState(false);
        } else if (view.getId() == ResourceIds.cancel_button) {
            Logger.logWithValue(TAG, "click cancel and from: ", fromSource);
            if ("android".equals(fromSource)) {
                // Under the "android" source, every activity tracked by AppActivityManager is
                // closed, not just this one.
                AppActivityManager.getInstance().finishAll();
            } else {
                getActivity().finish();
            }
            saveAgreementState(true);
        } else if (view.getId() == ResourceIds.known_button) {
            Logger.logWithValue(TAG, "click cancel and from: ", fromSource);
            if (agreementCallback != null) {
                agreementCallback.onAgreed();
            }
        } else {
            Logger.logWithValue(TAG, "click view id is:", view.getId());
        }
    }

    /**
     * The order matters: the first-launch flag must be loaded into isFristIn before
     * checkUpdateIfDue tests it and possibly clears the stored value.
     */
    private void refreshStartupState() {
        long updateTime = getTimeSinceUpdateCheck();
        isFristIn = isFirstLaunch();
        checkUpdateIfDue(updateTime);
    }

    /**
     * On non-Honor phones agreeing only swaps the privacy layout for the permission intro layout
     * and returns without the callback. The callback is then reached through the known_button
     * branch of onClick.
     */
    private void onAgreeClicked() {
        if (!SysVersionUtil.isHonorPhone()) {
            permissionIntroLayout.setVisibility(View.VISIBLE);
            privacyLayout.setVisibility(View.GONE);
            return;
        }

        if (agreementCallback != null) {
            agreementCallback.onAgreed();
        } else {
            Logger.warn(TAG, "clickAgreeButton with null callBackAgreement");
        }
    }

    /**
     * Defaults to true when the key was never written, so a fresh install counts as the first
     * launch until checkUpdateIfDue stores false.
     */
    private boolean isFirstLaunch() {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("file_mgr_sharedpreferences",
            Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("isFristIn", true);
    }

    /**
     * With no stored "update_apk_time" the default 0 makes the result equal to the current epoch
     * millis, far above UPDATE_TIME, so a check is due. For example, a stored time 25 hours ago
     * gives 90,000,000 ms, which is also due.
     */
    private long getTimeSinceUpdateCheck() {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("file_mgr_sharedpreferences",
            Activity.MODE_PRIVATE);
        long lastUpdateTime = sharedPreferences.getLong("update_apk_time", 0);
        return System.currentTimeMillis() - lastUpdateTime;
    }

    /**
     * A check runs on the first launch or once more than 24 hours have passed. The first-launch
     * flag is cleared with a synchronous commit before the market check, so later launches rely
     * only on the elapsed time.
     */
    private void checkUpdateIfDue(long timeSinceLast) {
        if (isFristIn || timeSinceLast > UPDATE_TIME) {
            if (isFristIn) {
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("file_mgr_sharedpreferences",
                    Activity.MODE_PRIVATE);
                sharedPreferences.edit()
                    .putBoolean("isFristIn", false)
                    .commit();
            }

            // The update request is made only if one of the two market apps is installed, and
            // checkAppUpdates also needs a network connection.
            if (SysVersionUtil.isHMarketInstalled() || SysVersionUtil.isHnStoreInstalled()) {
                checkAppUpdates();
            }
        }
    }

    /**
     * Formats one declaration string from three inserted pieces, then locates each piece with
     * indexOf so spans can cover it. Each piece must appear verbatim in the formatted text,
     * because indexOf returns the first match and -1 would give an invalid span range.
     */
    private void setupDeclarationText() {
        String connectNetwork = getString(StringIds.clone_connect_network);
        String agreement = getString(TabletStringMapper.passThrough(StringIds.clone_agreement));
        String permissionUseDeclaration = getString(StringIds.clone_permission_statement);
        String userPermissionDeclaration;
        if (SysVersionUtil.isChinaVersion()) {
            userPermissionDeclaration =
                getString(StringIds.clone_welcome_user_permission_declaration_new7, connectNetwork,
                    getString(StringIds.phone_clone_app_name), agreement, permissionUseDeclaration);
        } else {
            userPermissionDeclaration =
                getString(StringIds.clone_welcome_user_permission_declaration_oversea_new7, connectNetwork,
                    getString(StringIds.phone_clone_app_name), agreement, permissionUseDeclaration);
        }

        SpannableString spannableString = new SpannableString(userPermissionDeclaration);
        int color;
        // From API 23 the color is resolved against the activity theme; older releases use the
        // unthemed lookup of a fixed gray.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            color = getResources().getColor(ColorRes.color_text_primary, getActivity().getTheme());
        } else {
            color = getResources().getColor(ColorRes.magic_color_gray_10);
        }
        ForegroundColorSpan greySpan = new ForegroundColorSpan(color);
        int startIndex = userPermissionDeclaration.indexOf(connectNetwork);
        spannableString.setSpan(greySpan, startIndex, startIndex + connectNetwork.length(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // On Android 9 and later, default-typeface spans cover the text before the network phrase
        // and the text between it and the agreement link. For "AB<network>CD<agreement>", they
        // cover "AB" and "CD". The text after the agreement gets no typeface span here.
        if (BuildVersionUtils.isAndroid9OrLater()) {
            int endIndex = userPermissionDeclaration.indexOf(agreement);
            PlaceholderUtils.reset();
            spannableString.setSpan(TypefaceSpanFactory.createSpan(Typeface.DEFAULT), 0, startIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            PlaceholderUtils.reset();
            spannableString.setSpan(TypefaceSpanFactory.createSpan(Typeface.DEFAULT),
                startIndex + connectNetwork.length(), endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Both links are added to the same SpannableString before it is set on the view, so a
        // single setText shows all spans.
        setupUserAgreementLink(agreement, userPermissionDeclaration, spannableString);
        setupPermissionLink(permissionUseDeclaration, userPermissionDeclaration, spannableString);

        useDeclarationTextView.setText(spannableString);
        useDeclarationTextView.setHighlightColor(getResources().getColor(android.R.color.transparent));
        // SpanClickMovementMethod routes taps to the ClickableTextSpan listeners; the transparent
        // highlight color above hides the selection tint left by a tap.
        useDeclarationTextView.setMovementMethod(new SpanClickMovementMethod());
    }

    /**
     * Runs at the end of onCreateView and prepares the source, store and agreement version used
     * later by onClick and saveAgreementState. Without arguments, fromSource stays null.
     */
    private void initPermissionList() {
        if (getArguments() != null) {
            fromSource = getArguments().getString(KEY_WELCOME);
        }

        deviceInfoStore = new DeviceInfoStore(getActivity(), "config_info");
        agreementVersion = UiUtil.getAgreementVersion(getActivity());

        PermissionIntroAdapter permissionIntroAdapter = new PermissionIntroAdapter(getActivity(), buildPermissionList());
        listView.setAdapter(permissionIntroAdapter);
    }

    /**
     * Builds the list in display order: media or storage entries from addPermissionItems first,
     * then seven fixed entries, then up to two Android 12+ entries. For example, Android 13 in the
     * China version yields 4 + 7 + 2 = 13 rows; below Android 12 it yields 1 + 7 = 8.
     */
    private List<NamePair> buildPermissionList() {
        List<NamePair> mPermissionsList = new LinkedList<>();
        addPermissionItems(mPermissionsList);
        NamePair location = new NamePair(getString(StringIds.clone_mobile_permission_location),
            getString(StringIds.clone_permission_intro_location_device));
        NamePair record = new NamePair(getString(StringIds.clone_mobile_permission_record),
            getString(StringIds.clone_permission_intro_record));
        NamePair contact = new NamePair(getString(StringIds.clone_contacts_new),
            getString(StringIds.clone_mobile_permission_contact,
                getString(StringIds.clone_permission_intro_contact)));
        NamePair sms = new NamePair(getString(StringIds.sms),
            getString(StringIds.clone_mobile_permission_sms,
                getString(StringIds.clone_permission_intro_sms)));
        NamePair calllog = new NamePair(getString(StringIds.calllog),
            getString(StringIds.clone_mobile_permission_calllog,
                getString(StringIds.clone_permission_intro_calllog)));
        NamePair calendar = new NamePair(getString(StringIds.clone_calendar_new),
            getString(StringIds.clone_mobile_permission_calendar,
                getString(StringIds.clone_permission_intro_calendar)));
        NamePair camera = new NamePair(getString(StringIds.camera),
            getString(StringIds.clone_permission_intro_camera));

        mPermissionsList.add(location);
        mPermissionsList.add(record);
        mPermissionsList.add(contact);
        mPermissionsList.add(sms);
        mPermissionsList.add(calllog);
        mPermissionsList.add(calendar);
        mPermissionsList.add(camera);
        // The installed-app-list entry needs both Android 12+ and the China version, while the
        // nearby-devices entry below needs only Android 12+.
        if (BuildVersionUtils.isAndroid12OrLater() && SysVersionUtil.isChinaVersion()) {
            mPermissionsList.add(
                new NamePair(getString(StringIds.clone_get_installed_app_list),
                    getString(StringIds.clone_permission_intro_get_installed_apps)));
        }
        if (BuildVersionUtils.isAndroid12OrLater()) {
            mPermissionsList.add(new NamePair(getString(StringIds.clone_get_nearby_devices),
                getString(StringIds.clone_permission_intro_nearby)));
        }
        return mPermissionsList;
    }

    /**
     * Makes the permission statement text clickable. Each tap rebuilds a fixed list of twelve
     * entries and shows it in a dialog.
     */
    private void setupPermissionLink(String permissionUseDeclaration, String userPermissionDeclaration,
        SpannableString spannableString) {
        int startIndex = userPermissionDeclaration.indexOf(permissionUseDeclaration);
        spannableString.setSpan(new ClickableTextSpan(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<NamePair> mPermissions = new LinkedList<>();
                NamePair contact = new NamePair(getString(StringIds.clone_contacts_new),
                    getString(StringIds.clone_address_book_permission_des));
                NamePair message = new NamePair(getString(StringIds.sms),
                    getString(StringIds.clone_message_permission_des));
                NamePair calllog = new NamePair(getString(StringIds.calllog),
                    getString(StringIds.clone_call_record_permission_des));
                NamePair calendar = new NamePair(getString(StringIds.clone_calendar_new),
                    getString(StringIds.clone_calendar_permission_des_new));
                NamePair app = new NamePair(getString(StringIds.clone_apps_list),
                    getString(StringIds.clone_app_list_permission_des));
                NamePair recorder = new NamePair(getString(StringIds.clone_mobile_permission_record),
                    getString(StringIds.clone_microphone_permission_des));
                NamePair storage = new NamePair(getString(StringIds.clone_store_new),
                    getString(StringIds.clone_storage_permission_des));
                NamePair location = new NamePair(getString(StringIds.clone_location_info),
                    getString(StringIds.clone_location_permission_des));
                NamePair camera = new NamePair(getString(StringIds.camera),
                    getString(StringIds.clone_camera_permission_des));
                NamePair notify = new NamePair(getString(StringIds.clone_notifications),
                    getString(StringIds.clone_notification_permission_des));
                NamePair nearby = new NamePair(getString(StringIds.clone_get_nearby_devices),
                    getString(StringIds.clone_nearby_device_permission_des));
                NamePair appInstall = new NamePair(getString(StringIds.clone_app_install_other_app),
                    getString(StringIds.clone_install_app_permission_des));
                mPermissions.add(contact);
                mPermissions.add(message);
                mPermissions.add(calllog);
                mPermissions.add(calendar);
                mPermissions.add(app);
                mPermissions.add(recorder);
                mPermissions.add(storage);
                mPermissions.add(location);
                mPermissions.add(camera);
                mPermissions.add(notify);
                mPermissions.add(nearby);
                mPermissions.add(appInstall);

                LayoutInflater inflater = LayoutInflater.from(getContext());
                View dialogView = inflater.inflate(LayoutRes.dialog_permissions_declare, null);
                HwTextView mainDes = dialogView.findViewById(ResourceIds.main_des);
                mainDes.setText(
                    getString(StringIds.clone_use_permissions_declear, getString(StringIds.phone_clone_app_name)));
                HwTextView subDes = dialogView.findViewById(ResourceIds.sub_des);
                // The subtitle is formatted with the entry count, which is always 12 because the
                // list above is fixed.
                subDes.setText(
                    getString(StringIds.clone_use_permissions_declear_subtitle, mPermissions.size()));
                // Reassigned on every tap to the list inside the newly inflated dialog view.
                permissionListView = dialogView.findViewById(ResourceIds.list_permissions);
                PermissionIntroAdapter permissionIntroAdapter = new PermissionIntroAdapter(getActivity(),
                    mPermissions);
                permissionListView.setAdapter(permissionIntroAdapter);
                HwDialogInterface dialog = WidgetBuilder.createDialog(getContext());
                dialog.setPositiveButton(getString(StringIds.know_btn),
                    (dialogInterface, i) -> { });
                dialog.setCustomContentView(dialogView);
                dialog.setCancelable(false);
                dialog.show();
            }
        }), startIndex, startIndex + permissionUseDeclaration.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Makes the agreement text open UserAgreementActivity. The start goes through
     * SafeActivityUtils with this fragment's TAG instead of a direct startActivity call.
     */
    private void setupUserAgreementLink(String agreement, String userPermissionDeclaration,
        SpannableString spannableString) {
        int userStartIndex = userPermissionDeclaration.indexOf(agreement);
        spannableString.setSpan(new ClickableTextSpan(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent userAgreementIntent = new Intent(getActivity(), UserAgreementActivity.class);
                SafeActivityUtils.startActivitySafely(getActivity(), userAgreementIntent, TAG);
            }
        }), userStartIndex, userStartIndex + agreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Without a network connection no MarketUpdate is created, and the stored update time is not
     * touched here either.
     */
    private void checkAppUpdates() {
        if (!AppUtils.isConnected(getActivity())) {
            return;
        }
        new MarketUpdate(getActivity()).autoCheckUpdates();
    }

    /**
     * Writes the flag deciding whether the agreement dialog is shown again, along with the
     * agreement version read in initPermissionList. It is skipped when the store was never
     * created.
     */
    private void saveAgreementState(boolean isFirstStartUp) {
        if (deviceInfoStore == null) {
            return;
        }
        deviceInfoStore.putBoolean("show_agreement_dialog", isFirstStartUp);
        deviceInfoStore.putInt("agreementVersion", agreementVersion);
    }

    /**
     * A null inflater yields an empty View, so none of the fields below are set. The view fields
     * must be found before setupDeclarationText and the listeners use them, and initPermissionList
     * runs last.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (inflater == null) {
            return new View(getContext());
        }
        // Inflated without a parent, so layout params from a container are not applied.
        View view = inflater.inflate(LayoutRes.fragment_welcome, null);
        HwImageView logoImageView = ViewFinder.findView(view, ResourceIds.logo_image_view);
        BaseActivity.setImageMirroring(logoImageView);
        HwTextView nameTextView = ViewFinder.findView(view, ResourceIds.app_name_text_view);
        if (nameTextView != null) {
            nameTextView.setText(
                TabletStringMapper.passThrough(StringIds.phone_clone_app_name));
        }

        useDeclarationTextView = ViewFinder.findView(view, ResourceIds.use_declaration_text_view);
        agreeButton = ViewFinder.findView(view, ResourceIds.agree_button);
        cancelButton = ViewFinder.findView(view, ResourceIds.cancel_button);
        privacyLayout = ViewFinder.findView(view, ResourceIds.privacy_layout);
        permissionIntroLayout = ViewFinder.findView(view, ResourceIds.permission_intro_layout);
        knownButton = ViewFinder.findView(view, ResourceIds.known_button);
        listView = ViewFinder.findView(view, ResourceIds.list_lv);
        agreeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        knownButton.setOnClickListener(this);
        setupDeclarationText();
        // The button layout is adjusted only while the fragment is attached, since getActivity can
        // be null otherwise.
        ContextWrapper activity = getActivity();
        if (activity != null) {
            UiUtil.adjustButtonLayout(activity.getApplicationContext(), view,
                ResourceIds.button_layout, cancelButton, agreeButton);
        }
        initPermissionList();
        return view;
    }

    /**
     * Called when an item in the options menu is selected.
     *
     * @param item item
     * @return true if user performed the action.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }

        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Must be called before the user taps agree or the known button for the agreed event to reach
     * the host.
     */
    public void setAgreementCallback(AgreementCallback back) {
        this.agreementCallback = back;
    }

    /**
     * Android 13 and later list separate image, audio and video read entries plus notifications
     * (four rows); earlier versions list one storage entry.
     */
    private void addPermissionItems(List<NamePair> mPermissionsList) {
        if (BuildVersionUtils.isAndroid13OrLater()) {
            NamePair pictures = new NamePair(getString(StringIds.clone_read_media_image),
                    getString(StringIds.clone_permission_image));
            NamePair audios = new NamePair(getString(StringIds.clone_read_media_audio),
                    getString(StringIds.clone_permission_audio));
            NamePair videos = new NamePair(getString(StringIds.clone_read_media_video),
                    getString(StringIds.clone_permission_video));
            NamePair notification = new NamePair(getString(StringIds.clone_notifications),
                    getString(StringIds.clone_permission_notifications));
            mPermissionsList.add(pictures);
            mPermissionsList.add(audios);
            mPermissionsList.add(videos);
            mPermissionsList.add(notification);
        } else {
            NamePair storage = new NamePair(getString(StringIds.clone_store_new),
                    getString(StringIds.clone_permission_intro_storage_device));
            mPermissionsList.add(storage);
        }
    }
}
