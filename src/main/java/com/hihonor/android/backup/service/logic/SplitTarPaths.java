/*
 * Declares a public final class with no members declared.
 */
package com.hihonor.android.backup.service.logic;

public final class SplitTarPaths
{
}
