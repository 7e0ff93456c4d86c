// Stand-in for the phone maker's UI kit (hwcommon): creates objects and calls methods by reflection,
// answering null when the class or method is not there.
package com.hihonor.uikit.hwcommon.utils;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class HwReflectUtil {
    private static final String TAG = "HwReflectUtil";

    private HwReflectUtil() {
    }

    public static Object getConstructedInstance(String className, Class<?>[] parameterTypes, Object[] args) {
        try {
            Class<?> cls = Class.forName(className);
            return parameterTypes == null
                    ? cls.getDeclaredConstructor().newInstance()
                    : cls.getDeclaredConstructor(parameterTypes).newInstance(args);
        } catch (ClassNotFoundException | NoSuchMethodException | InstantiationException | IllegalAccessException
                | InvocationTargetException e) {
            Log.w(TAG, "getConstructedInstance " + className + ": " + e);
            return null;
        }
    }

    public static Object callMethod(Object object, String methodName, Class<?>[] parameterTypes, Object[] args,
            String className) {
        try {
            return callMethod(object, methodName, parameterTypes, args, Class.forName(className));
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "callMethod " + className + ": " + e);
            return null;
        }
    }

    public static Object callMethod(Object object, String methodName, Class<?>[] parameterTypes, Object[] args,
            Class<?> cls) {
        if (cls == null) {
            return null;
        }
        try {
            Method method = cls.getDeclaredMethod(methodName, parameterTypes == null ? new Class<?>[0] : parameterTypes);
            method.setAccessible(true);
            return method.invoke(object, args);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.w(TAG, "callMethod " + methodName + ": " + e);
            return null;
        }
    }
}
