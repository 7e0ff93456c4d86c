/*
 * Declares the callbacks through which a backup step reports start, progress, slice paths, counts,
 * errors, cancellation and completion.
 */
package com.hihonor.android.backup.service.logic;

public interface BackupProgressListener
{
    void onProgress(int progress);
    
    void onStart();
    
    void onSlicePath(String path);
    
    void onFinish();
    
    void onError(String message);
    
    void onErrorCode(int code);
    
    void onCount(int count);
    
    void onCancel();
    
    void onComplete();
}
