/*
 * Checked exception whose only content is the message string.
 */
package com.hihonor.hianalytics.core;

public class StatException extends Exception {
    public StatException(String message) {
        super(message);
    }
}
