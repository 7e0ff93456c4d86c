/*
 * Handles the transfer-done broadcast by reading memo and application-list extras on a
 * TaskExecutor thread and sending them down one of two flows. If the list is present with at least
 * one encrypted copy and the system is the China version, the list is RSA-decrypted with a bundled
 * public key. It is then passed to ValriVelLauncherActivity together with the other extras cached
 * in fields. Otherwise the memo is restored through TeltaTroHelper. Each flow is throttled per
 * module: isModuleDue reads a timestamp from the config_info store, and saveProcessTime writes it
 * before the work starts.
 */
package com.hihonor.android.clone.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BadParcelableException;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import app.teltatro.TeltaTroHelper;

import app.teltatro.TaskExecutor;

import app.log.Logger;

import app.resources.AppActivityManager;

import app.ui.AppConstants;

import app.util4.SysVersionUtil;

import app.util5.AppUtils;

import app.util5.SafeActivityUtils;

import app.util6.BuildVersionUtils;

import app.util6.IntentHelper;

import app.clone.report.BiUtil;

import com.hihonor.android.clone.activity.receiver.ValriVelLauncherActivity;

import app.prefs.DeviceInfoStore;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * 传输完成后，接收Intent，处理应用列表或备忘录数据
 */
public class ValriVelDoneReceiver extends BroadcastReceiver {
    private static final String TAG = "ValriVelDoneReceiver";

    /**
     * Base64 X.509 key material that is decoded again on every rsaDecrypt call and used only as a
     * public key.
     */
    private static final String INTERNATIONAL_APP_LIST_PRIVATE_KEY_V2 = "MIIBIjANBgkqhkiG9w0DGMVUGSNMYI0ZPSJUMdEQCXVWtR4Olw6Je7DTity88ek3tO4wy7dt3hoDFDaHVO6M1kN+MFpJvQmhF/eR+Zh0gBa+9/DJvXtnSe742+CxIX24Bqp83YTdEn+I89M/nZEpuGVu3OeDeaBB5UXQZYJDm77Q8ilEJUMV5JrDF8cegRYYhqNUTT+3pjkEAhtqsj9M1RB0tYCIAVraxldbkeNLArWJnIe8rj8eE3FUQala3mN1mCpJMZTPvIdEFTlhYqc0im4LC/oI3LEyC4slQK+t3SbgUxoCf9GLPBhqdy18sJPFfjYJ9DUkP1nDjGlVPIevLbQEt7EbLZ1p3uh1+n2b2SdLjVo8/TYnOWzx8YLkkEkCauETQKRM";

    public String memo;

    public String memoMd5;

    public String memoSign;

    public String appList;

    public String appListMd5;

    public String appListSha256Oaep;

    /**
     * 使用RSA公钥对应用列表进行解密
     *
     * @param data 加密的数据
     * @param model 加密算法模式
     * @return 解密的结果
     */
    public final String rsaDecrypt(String data, String model) {
        PublicKey publicKey = null;
        // The key decode, cipher setup and data decode all sit inside the try. A malformed key, an
        // unknown transformation or bad ciphertext is logged by exception type, and the method
        // returns null instead of throwing.
        try {
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64.decode(INTERNATIONAL_APP_LIST_PRIVATE_KEY_V2, 0));
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            publicKey = keyFactory.generatePublic(keySpec);
            Cipher rsaDecrypt = Cipher.getInstance(model);
            rsaDecrypt.init(Cipher.DECRYPT_MODE, publicKey);
            // RSA decryption with the public key recovers data produced with the matching private
            // key, and the plaintext bytes are read as UTF-8.
            return new String(rsaDecrypt.doFinal(Base64.decode(data, 0)), "UTF-8");
        } catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, "NoSuchAlgorithmException occurred when decrypt the app list info");
        } catch (InvalidKeySpecException e) {
            Logger.error(TAG, "InvalidKeySpecException occurred when decrypt the app list info");
        } catch (NoSuchPaddingException e) {
            Logger.error(TAG, "NoSuchPaddingException occurred when decrypt the app list info");
        } catch (InvalidKeyException e) {
            Logger.error(TAG, "InvalidKeyException occurred when decrypt the app list info");
        } catch (IllegalBlockSizeException e) {
            Logger.error(TAG, "IllegalBlockSizeException occurred when decrypt the app list info");
        } catch (BadPaddingException e) {
            Logger.error(TAG, "BadPaddingException occurred when decrypt the app list info");
        } catch (Exception e) {
            Logger.error(TAG, "Exception occurred when decrypt the app list info");
        }
        return null;
    }

    /**
     * 处理传输完成后收到的数据
     *
     * @param context context
     * @param intent  intent
     */
    public final void processTransferData(Context context, Intent intent) {
        // The time report and the source-brand secure setting run before any extra is read, so
        // they happen even when the extras are empty; the result of the put is only logged.
        BiUtil.reportCurrentTimeSync(context);
        // 设置iOS客户端标识
        boolean isSuccess = Settings.Secure.putString(
                AppActivityManager.getInstance().getApplication().getContentResolver(), "clone_src_brand",
                "iphone");
        Logger.infoParts(TAG, "IOS Settings putString result = ", isSuccess);

        // Each group of extras has its own catch, so a bad parcel while reading the memo still
        // lets the list be read. Fields already set before a failure keep their values.
        try {
            memoMd5 = IntentHelper.getStringExtra(intent, "MEMO_MD5");
            memo = IntentHelper.getStringExtra(intent, "MEMO");
            memoSign = IntentHelper.getStringExtra(intent, "MEMO_SHA256_SIGN");
            Logger.infoParts(TAG, "Success to get MEMO: ", memo);
        } catch (BadParcelableException e) {
            Logger.warn(TAG, "get data error");
        }
        try {
            appList = IntentHelper.getStringExtra(intent, "APPLICATION_LIST");
            appListMd5 = IntentHelper.getStringExtra(intent, "APPLICATION_LIST_MD5");
            appListSha256Oaep = IntentHelper.getStringExtra(intent, "APPLICATION_LIST_SHA256_OAEP");
            Logger.infoParts(TAG, "Success to get APPLICATION_LIST: ", appList);
        } catch (BadParcelableException e) {
            Logger.warn(TAG, "get data error");
        }
        // 应用列表非空且为中国版本时依据应用列表处理，否则依据备忘录处理
        if ((!TextUtils.isEmpty(appList) && (!TextUtils.isEmpty(appListMd5) || !TextUtils
                .isEmpty(appListSha256Oaep))) && SysVersionUtil.isChinaVersion()) {
            // Example: if the list was handled 20000 ms ago, 20000 <= 30000 and the broadcast is
            // dropped. The memo timestamp is not consulted on this path.
            if (!isModuleDue(context, "APPLICATION_LIST")) {
                Logger.infoParts(TAG, "module: ", "APPLICATION_LIST", " no need to process.");
                return;
            }
            // The time is saved before decryption and launch, so a failure further down still
            // blocks another attempt for 30 seconds.
            saveProcessTime(context, "APPLICATION_LIST");
            // A null result from a failed decryption is still passed on to launchAppDownload.
            String decryptedList = decryptAppList(appListMd5, appListSha256Oaep);
            launchAppDownload(context, decryptedList);
        } else {
            if (!isModuleDue(context, "MEMO")) {
                Logger.infoParts(TAG, "module: ", "MEMO", " no need to process.");
                return;
            }
            saveProcessTime(context, "MEMO");
            // An empty memo or digest skips the restore, but the memo timestamp has already been
            // saved.
            if (!TextUtils.isEmpty(memo) && !TextUtils.isEmpty(memoMd5)) {
                if (BuildVersionUtils.isHonorAndroidQOrLater(context)) {
                    TeltaTroHelper.startRestoreMemoActivity(context, memo, memoMd5, memoSign);
                } else {
                    TeltaTroHelper.sendRestoreMemoBroadcast(context, memo, memoMd5, memoSign);
                }
            }
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Logger.info(TAG, "onReceive");
        if (context == null || intent == null) {
            return;
        }
        if (!"ACTION_TRANSFER_DATA_DONE".equals(intent.getAction())) {
            return;
        }
        // The work moves off the receiving thread, so onReceive returns before processing
        // finishes.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                processTransferData(context, intent);
            }
        });
    }

    /**
     * A non-empty OAEP value takes precedence over the PKCS1 value.
     */
    public final String decryptAppList(String appEncrypt, String appListOAEP) {
        String decryptedList = null;
        if (!TextUtils.isEmpty(appListOAEP)) {
            // Each branch uses the transformation that matches its extra: SHA-256 OAEP with MGF1,
            // or PKCS#1 v1.5.
            decryptedList = rsaDecrypt(appListOAEP, "RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
        } else {
            decryptedList = rsaDecrypt(appEncrypt, "RSA/None/PKCS1Padding");
        }
        return decryptedList;
    }

    /**
     * isModuleDue
     *
     * @param context context
     * @param module  module
     * @return isDue
     */
    public final boolean isModuleDue(Context context, String module) {
        boolean isDue = true;
        DeviceInfoStore store = new DeviceInfoStore(context,
                "config_info");
        // Any module name other than MEMO reads the application-list key, matching what
        // saveProcessTime writes.
        long lastProcessTime = "MEMO".equals(module) ? store.getLong("last_memo_process_time")
                : store.getLong("last_app_process_time");
        // A module is due only when more than 30000 ms have passed; a clock set backwards gives a
        // negative difference and also blocks processing.
        if (System.currentTimeMillis() - lastProcessTime <= 30000L) {
            isDue = false;
        }
        return isDue;
    }

    /**
     * launchAppDownload
     *
     * @param context       context
     * @param decryptedList decryptedList
     */
    public final void launchAppDownload(Context context, String decryptedList) {
        // Every tracked activity is finished before the version check, so the screens close even
        // when the app-market version turns out too old.
        AppActivityManager.getInstance().finishAll();
        if (SysVersionUtil.isChinaVersion()) {
            int versionCode = AppUtils.getPackageVersionCode(context, AppConstants.appMarketPackage);
            // A version code below 100500117 ends the flow without starting the launcher; outside
            // the China version this check is skipped.
            if (versionCode < 100500117) {
                Logger.debug(TAG, "App Gallery do not support download api.");
                return;
            }
        }
        Intent intent = new Intent(context, ValriVelLauncherActivity.class);
        // The decrypted list travels under the MD5 key, while the raw list and memo values come
        // from fields set in processTransferData.
        intent.putExtra("APPLICATION_LIST_MD5", decryptedList);
        intent.putExtra("APPLICATION_LIST", appList);
        intent.putExtra("MEMO", memo);
        intent.putExtra("MEMO_MD5", memoMd5);
        intent.putExtra("MEMO_SHA256_SIGN", memoSign);
        // Needed because the context here is a receiver context, not an activity, so the screen
        // must start in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SafeActivityUtils.startActivitySafely(context, intent, TAG);
    }

    /**
     * saveLastProcessTime
     *
     * @param context context
     * @param module  保存时间对应的module
     */
    public final void saveProcessTime(Context context, String module) {
        DeviceInfoStore store = new DeviceInfoStore(context,
                "config_info");
        long currentTime = System.currentTimeMillis();
        // Any module other than MEMO is stored under the application-list key.
        if ("MEMO".equals(module)) {
            store.putLong("last_memo_process_time", currentTime);
        } else {
            store.putLong("last_app_process_time", currentTime);
        }
        Logger.infoParts(TAG, "module: ", module, ";saveLastProcessTime : ", currentTime);
    }
}
