/*
 * Reads and writes nested Parcelable fields of an AutoParcelable. On read, the entry size comes
 * from readSize and a creator is looked up from the field and its params. The parcel is then moved
 * past the entry whether or not the object could be built. On write, the object's own
 * writeToParcel runs between beginObjectHeader and finishObjectHeader.
 */
package agd.client.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.appgallery.agd.internal.support.parcelable.AutoParcelable;

import java.lang.reflect.Field;
import java.util.Map;

import vc.ParcelProcess;
import vc.ParcelReader;
import vc.ParcelWriter;

/**
 * {@link Parcelable} {@link vc.ParcelProcess} implement
 */
public class ParcelableTypeProcess implements ParcelProcess<Parcelable> {

    @Override
    public void readField(AutoParcelable instance, Field field, Parcel parcel,
                          int position, Map<String, String> params) throws IllegalAccessException {
        field.set(instance, readParcelable(parcel, position, field, params));
    }


    public final <T extends Parcelable> T readParcelable(Parcel parcel,
                                                    int position, Field field, Map<String, String> params) {
        int length = ParcelReader.readSize(parcel, position);
        // Start of the payload, kept so the position can be set to dataPosition + length
        // afterwards; for example, start 100 and length 24 leave the parcel at 124 even if
        // creation read fewer bytes or threw.
        int dataPosition = parcel.dataPosition();
        Parcelable parcelable = null;
        // A zero-length entry yields null and returns before the position is reset.
        if (length == 0) {
            return null;
        } else {
            try {
                Parcelable.Creator<?> creator = CreatorLookup.getCreator(field, params);
                if (creator != null) {
                    parcelable = (Parcelable) creator.createFromParcel(parcel);
                }
            } catch (Exception e) {
                AgdLogger.error("ParcelableTypeProcess", "readParcelable failed" + e.getMessage());
            }
        }
        // skip to the end of the object even if it could not be read
        parcel.setDataPosition(dataPosition + length);
        return (T) parcelable;
    }

    @Override
    public void writeField(
        Parcel parcel,
        Field field,
        int flags,
        Parcelable object,
        int position,
        boolean tag
    ) {
        if (object == null) {
            // With tag set, a null is still recorded as a zero-size header, which the read side
            // turns back into null; without it nothing is written.
            if (tag) {
                ParcelWriter.writeHeader(parcel, flags, 0);
            }
            return;
        }
        // The index from beginObjectHeader is needed by finishObjectHeader, so these two calls
        // must bracket writeToParcel.
        int index = ParcelWriter.beginObjectHeader(parcel, flags);
        object.writeToParcel(parcel, position);
        ParcelWriter.finishObjectHeader(parcel, index);
    }
}
