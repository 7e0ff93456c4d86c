/*
 * Exposes the androidx FileProvider under this package, adding no behaviour of its own.
 */
package com.hihonor.android.clone.fileprovider;

import androidx.core.content.FileProvider;

public class CloneFileProvider extends FileProvider {}
