/*
 * Declares a public final class with no declared fields or methods.
 */
package com.hihonor.android.backup.service.logic;

public final class SplitTarErrorCodes
{
}
