/*
 * Joins the analytics instance interface to its base class implementation.
 */
package app.analytics;

/**
 * Analytics Instance.
 */

public class AnalyticsInstanceImpl extends AnalyticsBase implements AnalyticsInstanceApi{
    protected AnalyticsInstanceImpl() {
        super(null);
    }
}
