/*
 * Asks the provider at the query's uri for backup information by calling CloneTypeUtil with the
 * method "backup_query". It returns null when the context or the returned bundle is null.
 * Otherwise it reads a version (default 0) and two string lists, and stores fresh ArrayList copies
 * of both in the result.
 */
package backup;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import app.util4.BundleUtils;
import app.util6.EmptyCheckUtils;
import app.log.CloneTypeUtil;
import app.query.UriQuery;

import java.util.ArrayList;

/**
 * 备份URI查询类，获取版本及URI列表
 *
 */
public class BackupUriQuery extends UriQuery {
    public BackupUriQuery(Uri uri) {
        super(uri);
    }

    @Override
    public Result queryResult(Context context, String packageName) {
        if (context == null) {
            return null;
        }

        Bundle queryResult = CloneTypeUtil.query(context, uri, "backup_query", null, null);
        if (queryResult == null) {
            return null;
        }

        Result result = new Result();

        // A missing key leaves the version at 0.
        result.setVersion(BundleUtils.getInt(queryResult, "version", 0));

        result.setUriList(BundleUtils.getStringArrayList(queryResult, "uri_list"));
        result.setUriListNeedCount(BundleUtils.getStringArrayList(queryResult, "uri_list_need_count"));
        // The lists are copied into new ArrayLists owned by this result. Whenever the emptiness
        // check fails, the result gets an empty list in place of what the bundle held.
        ArrayList<String> uriList = new ArrayList<>();
        ArrayList<String> uriListNeedCount = new ArrayList<>();
        int i = 0;
        if (EmptyCheckUtils.isCollectionNotEmpty(result.getUriList())) {
            int len = result.getUriList().size();
            for (i = 0; i < len; i++) {
                uriList.add(result.getUriList().get(i));
            }
        }

        if (EmptyCheckUtils.isCollectionNotEmpty(result.getUriListNeedCount())) {
            int len = result.getUriListNeedCount().size();
            for (i = 0; i < len; i++) {
                uriListNeedCount.add(result.getUriListNeedCount().get(i));
            }
        }

        result.setUriList(uriList);
        result.setUriListNeedCount(uriListNeedCount);

        return result;
    }
}
