// Stand-in for the app store SDK's parcel helper (outside code): writes and reads the fields marked
// with EnableAutoParcel, in their order, through Parcel.writeValue and readValue.
package com.huawei.appgallery.agd.internal.support.parcel;

import android.os.Parcel;

import com.huawei.appgallery.agd.internal.support.parcelable.AutoParcelable;
import com.huawei.appgallery.agd.internal.support.parcelable.EnableAutoParcel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class CpuAffinityHelper {
    private CpuAffinityHelper() {
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(EnableAutoParcel.class)) {
                    field.setAccessible(true);
                    list.add(field);
                }
            }
        }
        list.sort(Comparator.comparingInt(f -> {
            EnableAutoParcel a = f.getAnnotation(EnableAutoParcel.class);
            return Math.max(a.value(), a.order());
        }));
        return list;
    }

    public static void writeToParcel(AutoParcelable object, Parcel dest, int flags) {
        try {
            for (Field field : fields(object.getClass())) {
                dest.writeValue(field.get(object));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static <T extends AutoParcelable> T readFromParcel(Class<T> clazz, Parcel source) {
        try {
            T object = clazz.getDeclaredConstructor().newInstance();
            for (Field field : fields(clazz)) {
                field.set(object, source.readValue(clazz.getClassLoader()));
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
