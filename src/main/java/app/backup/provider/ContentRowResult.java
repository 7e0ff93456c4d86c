package app.backup.provider;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract;

import java.util.Set;

/**
 * 存储Content Provider原子操作业务结果对象
 */
public class ContentRowResult {
    /**
     * Each constructor sets one pair of fields, either values and valueSet or uri and uriValues.
     * The other pair stays null.
     */
    public Set<ContentValues> valueSet = null;
    public ContentValues values = null;
    public Uri uri = null;
    public ContentValues uriValues = null;

    /**
     * Construtor of ContentRowResult.
     *
     * @param values values
     * @param valueSet set of values
     */
    public ContentRowResult(ContentValues values, Set<ContentValues> valueSet) {
        this.values = values;
        this.valueSet = valueSet;
    }

    /**
     * Construtor of ContentRowResult.
     *
     * @param uri uri
     * @param uriValues values bound to the uri
     */
    public ContentRowResult(Uri uri, ContentValues uriValues) {
        this.uri = uri;
        this.uriValues = uriValues;
    }

    /**
     * getUri
     *
     * @return Uri
     */
    public Uri getUri() {
        return uri;
    }

    /**
     * getValueSet
     *
     * @return Set<ContentValues>
     */
    public Set<ContentValues> getValueSet() {
        return valueSet;
    }

    /**
     * getAggregationMode
     *
     * @return Integer
     */
    public Integer getAggregationMode() {
        // With no row values this returns 0. With values that lack the key, getAsInteger returns
        // null, so callers must handle both.
        if (values != null) {
            return values.getAsInteger(ContactsContract.RawContacts.AGGREGATION_MODE);
        } else {
            return 0;
        }
    }

    /**
     * Get the ID
     *
     * @return id
     */
    public Long getId() {
        // Same rule as getAggregationMode: 0 when there are no row values, null when the _ID key
        // is absent.
        if (values != null) {
            return values.getAsLong(BaseColumns._ID);
        } else {
            return 0L;
        }
    }

    /**
     * getValues
     *
     * @return ContentValues
     */
    public ContentValues getValues() {
        return values;
    }

    /**
     * getUriValues
     *
     * @return ContentValues
     */
    public ContentValues getUriValues() {
        return uriValues;
    }
}
