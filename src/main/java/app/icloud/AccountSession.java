package app.icloud;

import android.os.Build;
import android.text.TextUtils;

import app.restore.RestoreModuleInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * State of the current iCloud migration: the account being signed in, what the cloud told about
 * it, and the module lists handed from one screen to the next.
 */
public final class AccountSession {
    private static final AccountSession INSTANCE = new AccountSession();

    private String appleId;

    private String password;

    private int networkType;

    private String phoneNumber;

    private String transferId;

    private boolean oldPlanSignIn;

    private boolean hasTrustedDevices;

    private boolean dataProtectionEnabled;

    private boolean remindersEnabled = true;

    private boolean cancelled;

    private final Set<String> forbiddenModules = new HashSet<>();

    private final List<RestoreModuleInfo> pendingModules = new ArrayList<>();

    private List<RestoreModuleInfo> successModules = new ArrayList<>();

    private List<RestoreModuleInfo> failedModules = new ArrayList<>();

    private AccountSession() {
    }

    public static AccountSession getInstance() {
        return INSTANCE;
    }

    public String getAppleId() {
        return appleId;
    }

    public void setAppleId(String appleId) {
        this.appleId = appleId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getNetworkType() {
        return networkType;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * The id of the current transfer, reported as the session id of each analytics event.
     */
    public String getAccountId() {
        return transferId;
    }

    public void setTransferId(String transferId) {
        this.transferId = transferId;
    }

    public void setOldPlanSignIn(boolean oldPlanSignIn) {
        this.oldPlanSignIn = oldPlanSignIn;
    }

    /**
     * True once the old-plan sign-in has brought back its session values; later requests then
     * carry the session headers.
     */
    public boolean isLoggedIn() {
        return oldPlanSignIn;
    }

    public void setHasTrustedDevices(boolean hasTrustedDevices) {
        this.hasTrustedDevices = hasTrustedDevices;
    }

    public boolean hasTrustedDevices() {
        return hasTrustedDevices;
    }

    public boolean hasTrustedDevice() {
        return hasTrustedDevices;
    }

    /**
     * The code can only come to a trusted device: the account has no trusted phone number.
     */
    public boolean isTrustedDeviceOnly() {
        return hasTrustedDevices && TextUtils.isEmpty(phoneNumber);
    }

    public void setDataProtectionEnabled(boolean dataProtectionEnabled) {
        this.dataProtectionEnabled = dataProtectionEnabled;
    }

    public boolean isDataProtectOpen() {
        return dataProtectionEnabled;
    }

    /**
     * Records a module that the cloud refused to hand over.
     */
    public void markForbidden(String moduleName) {
        synchronized (forbiddenModules) {
            forbiddenModules.add(moduleName);
        }
    }

    public boolean isForbidden(String moduleName) {
        synchronized (forbiddenModules) {
            return forbiddenModules.contains(moduleName);
        }
    }

    public void setRemindersEnabled(boolean remindersEnabled) {
        this.remindersEnabled = remindersEnabled;
    }

    public boolean isRemindersEnabled() {
        return remindersEnabled;
    }

    /**
     * The calendar entry is a group of calendar and reminders only while reminders can be brought.
     */
    public boolean isCalendarGroupEnabled() {
        return remindersEnabled;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public String getNewPhoneName() {
        return Build.MODEL;
    }

    public List<RestoreModuleInfo> getPendingModules() {
        return pendingModules;
    }

    public void setSuccessModules(List<RestoreModuleInfo> successModules) {
        this.successModules = successModules;
    }

    public List<RestoreModuleInfo> getReportModules() {
        return successModules;
    }

    public void setFailedModules(List<RestoreModuleInfo> failedModules) {
        this.failedModules = failedModules;
    }

    public List<RestoreModuleInfo> getRestoreModules() {
        return failedModules;
    }
}
