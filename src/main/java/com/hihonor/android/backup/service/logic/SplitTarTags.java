/*
 * Declares a public final class containing no declared fields or methods.
 */
package com.hihonor.android.backup.service.logic;

public final class SplitTarTags
{
}
