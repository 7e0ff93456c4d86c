// Stands in for the analytics SDK's base logger: holds the next logger of the chain.
package com.hihonor.hianalytics.core;

public abstract class AbstractLogger implements Logger {
    protected Logger next;
}
