/*
 * Reads and writes Long fields of an AutoParcelable through reflection, checking eight bytes
 * before a read and writing an eight-byte header before the value.
 */
package agd.client.impl;

import android.os.Parcel;

import com.huawei.appgallery.agd.internal.support.parcelable.AutoParcelable;

import java.lang.reflect.Field;
import java.util.Map;

import vc.ParcelProcess;
import vc.ParcelReader;
import vc.ParcelWriter;

/**
 * {@link Long} {@link vc.ParcelProcess} implement
 */
public class LongParcelProcess implements ParcelProcess<Long> {

    @Override
    public void readField(AutoParcelable instance, Field field, Parcel parcel,
                          int position, Map<String, String> params) throws IllegalAccessException {
        field.set(instance, readLong(parcel, position));
    }

    /**
     * checkSize is given 8, the byte width of a Java long, for the entry at position before
     * readLong consumes it.
     */
    public final long readLong(Parcel parcel, int position) {
        ParcelReader.checkSize(parcel, position, 8);
        return parcel.readLong();
    }

    @Override
    public void writeField(Parcel parcel, Field field, int flags, Long object,
                           int position, boolean ignore) {
        // A null value writes nothing, not even a header, so the field leaves no entry in the
        // parcel.
        if (object == null) {
            return;
        }
        ParcelWriter.writeHeader(parcel, flags, 8);
        parcel.writeLong(object);
    }
}
