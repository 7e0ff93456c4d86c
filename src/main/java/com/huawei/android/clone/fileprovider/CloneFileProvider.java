/*
 * Exposes files through the androidx FileProvider, adding nothing of its own.
 */
package com.huawei.android.clone.fileprovider;

import androidx.core.content.FileProvider;

public class CloneFileProvider extends FileProvider {
}
