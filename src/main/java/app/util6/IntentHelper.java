/*
 * Reads Intent extras without letting unparceling failures escape to the caller. Each method
 * checks for a null intent (and, except getParcelableExtra, an empty name), then calls the
 * matching Intent getter. On BadParcelableException it logs a message and falls back: the
 * primitive getters to the caller's default, getSerializableExtra to null, and getStringExtra to
 * an empty string. The methods are static and share no state.
 */
package app.util6;

import android.content.Intent;
import android.os.BadParcelableException;
import android.os.Parcelable;
import android.text.TextUtils;

import app.log.Logger;

import java.io.Serializable;

public class IntentHelper {

    public static boolean hasExtra(Intent intent, String name) {
        if (intent == null || TextUtils.isEmpty(name)) return false;
        boolean result = false;
        try {
            // Intent.hasExtra unparcels the extras bundle, which can throw when a stored
            // Parcelable cannot be rebuilt; unlike the getters, this method also swallows every
            // other Exception and reports false.
            result = intent.hasExtra(name);
        } catch (BadParcelableException e) {
            Logger.e("IntentHelper", "hasExtra BadParcelableException");
        } catch (Exception e) {
            Logger.e("IntentHelper", "hasExtra Exception");
        }
        return result;
    }

    public static <T extends Parcelable> T getParcelableExtra(Intent intent, String name, T defaultValue) {
        // defaultValue survives only when intent is null or unparceling throws; otherwise the
        // getter's result replaces it, so a missing key yields null rather than the default.
        T result = defaultValue;
        if (intent != null) {
            try {
                result = intent.getParcelableExtra(name);
            } catch (BadParcelableException e) {
                Logger.e("IntentHelper", "getParcelableExtra BadParcelableException");
            }
        }
        return result;
    }

    public static boolean getBooleanExtra(Intent intent, String name, boolean defaultValue){
        if (intent == null || TextUtils.isEmpty(name)){
            return defaultValue;
        }
        try{
            // defaultValue is handed to Intent as well, so an absent key returns it without any
            // exception path.
            return intent.getBooleanExtra(name, defaultValue);
        }catch (BadParcelableException e) {
            Logger.w("IntentHelper", "getBooleanExtra error");
            return defaultValue;
        }
    }

    public static int getIntExtra(Intent intent, String name, int defaultValue){
        if (intent == null || TextUtils.isEmpty(name)){
            return defaultValue;
        }
        try{
            return intent.getIntExtra(name, defaultValue);
        }catch (BadParcelableException e){
            Logger.w("IntentHelper", "getIntExtra error");
            return defaultValue;
        }
    }

    public static Serializable getSerializableExtra(Intent intent, String name) {
        if (intent == null || TextUtils.isEmpty(name)){
            return null;
        }
        try{
            return intent.getSerializableExtra(name);
        }catch (BadParcelableException e){
            Logger.w("IntentHelper", "getIntExtra error");
            return null;
        }
    }

    public static long getLongExtra(Intent intent, String name, long defaultValue){
        if (intent == null || TextUtils.isEmpty(name)){
            return defaultValue;
        }
        try{
            return intent.getLongExtra(name, defaultValue);
        }catch (BadParcelableException e){
            Logger.w("IntentHelper", "getLongExtra error");
            return defaultValue;
        }
    }

    public static String getStringExtra(Intent intent, String name) {
        if (intent == null || TextUtils.isEmpty(name)){
            return "";
        }
        try {
            // A null intent, an empty name or a failure gives an empty string, but a missing key
            // returns Intent.getStringExtra's null, so callers still need a null check.
            return intent.getStringExtra(name);
        } catch (BadParcelableException e) {
            Logger.w("IntentHelper", "getStringExtra error");
            return "";
        }
    }
}
