/*
 * Loads a list of SecondLevelModule entries off the main thread with the platform AsyncTaskLoader,
 * querying MediaFileManager by category using the constructor's type and path, and sorts the
 * result. The last result is cached so that a restart redelivers it instead of querying again. Any
 * list that is replaced, cancelled or dropped on reset goes to the onDataUpdated hook, which does
 * nothing in this class. setRequestType must be called before loading, because only request type
 * 106 runs a query.
 */
package app.backup.module;

import android.content.AsyncTaskLoader;
import android.content.Context;

import app.backup.module2.SecondLevelModule;
import app.log.Logger;
import app.mediascan.MediaFileManager;

import java.util.Collections;
import java.util.List;

public class MediaDataLoader extends AsyncTaskLoader<List<SecondLevelModule>> {

    public int mediaType;
    public int requestType;

    /**
     * Holds the last delivered list, which onStartLoading reuses; onReset clears it.
     */
    public List<SecondLevelModule> cachedResult;

    public String path;

    public MediaDataLoader(Context context, int type, String policy) {
        super(context);
        mediaType = type;
        path = policy;
    }

    @Override
    public void deliverResult(List<SecondLevelModule> data) {
        Logger.i("MediaDataLoader", " deliverResult files");
        // After a reset the result is not cached or delivered and goes straight to onDataUpdated.
        if (isReset()) {
            if (data != null) {
                onDataUpdated(data);
            }
            return;
        }

        List<SecondLevelModule> oldData = cachedResult;
        cachedResult = data;

        if (isStarted()) {
            super.deliverResult(data);
        }

        // Skipped when the same list is delivered again, as when onStartLoading redelivers
        // cachedResult.
        if (oldData != null && oldData != data) {
            onDataUpdated(oldData);
        }
    }

    @Override
    public List<SecondLevelModule> loadInBackground() {
        Logger.i("MediaDataLoader", " loadInBackground");
        List<SecondLevelModule> files = null;
        // Any other request type, including the unset default of 0, returns null and delivers
        // null.
        switch (requestType) {
            case 106:
                files = MediaFileManager.queryByCategory(getContext(), mediaType, path);
                break;

            default:
                break;
        }

        // Natural ordering is used, so the elements must be Comparable; a null result is left
        // unsorted.
        if(files!= null)
            Collections.sort(files);
        return files;
    }

    @Override
    public void onCanceled(List<SecondLevelModule> data) {
        super.onCanceled(data);
        List<SecondLevelModule> oldData = data;

        onDataUpdated(oldData);
    }

    public void onDataUpdated(List<SecondLevelModule> data) {
    }

    public void setRequestType(int type) {
        this.requestType = type;
    }

    @Override
    public void onReset() {
        super.onReset();

        // Cancels any running load before the cache is released.
        onStopLoading();

        if (cachedResult != null) {
            onDataUpdated(cachedResult);
            cachedResult = null;
        }
    }

    @Override
    public void onStartLoading() {
        Logger.i("MediaDataLoader", " onStartLoading");

        if (cachedResult != null) {
            deliverResult(cachedResult);
        } else {
            forceLoad();
        }
    }

    @Override
    public void onStopLoading() {
        Logger.i("MediaDataLoader", " onStopLoading");

        cancelLoad();
    }
}
