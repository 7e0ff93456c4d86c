// Stands in for the analytics SDK's task runner: the callback type its flush tasks implement.
package com.hihonor.hianalytics.core;

public final class TaskRunner {
    public interface Callback extends task.Callback {
    }
}
