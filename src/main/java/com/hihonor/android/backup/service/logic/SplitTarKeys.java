/*
 * Declares a public final class that has no fields or methods.
 */
package com.hihonor.android.backup.service.logic;

public final class SplitTarKeys
{
}
