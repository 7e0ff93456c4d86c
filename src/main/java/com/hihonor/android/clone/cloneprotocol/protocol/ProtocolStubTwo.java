/*
 * Declares an empty final class containing no fields or methods.
 */
package com.hihonor.android.clone.cloneprotocol.protocol;

public final class ProtocolStubTwo {}
