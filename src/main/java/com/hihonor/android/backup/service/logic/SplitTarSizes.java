/*
 * Declares a public final class; it declares no fields or methods.
 */
package com.hihonor.android.backup.service.logic;

public final class SplitTarSizes
{
}
