// Stands in for the analytics SDK's logger chain: each logger writes a message and may hand on to the next.
package com.hihonor.hianalytics.core;

public interface Logger {
    void log(String msg, int level, String tag, String callerCls);

    Logger withTag(String newTag);
}
