/*
 * A mutable holder for the details of one request. The full constructor sets name, path, count,
 * mode, url, label and extras. The context and the visible and active flags start as null and
 * false and are set only through setters. mode has no getter.
 */
package app.transfer.model;

import android.content.Context;
import android.os.Bundle;

public class RequestInfo {
    public Context context;

    public int count;

    public Bundle extras;

    public String path;

    public String name;

    public String label;

    public String url;

    public boolean visible;

    public boolean active;

    /**
     * Leaves every field null, zero or false, with mode 0.
     */
    public RequestInfo() {
    }

    public String getPath() {
        return this.path;
    }

    public Context getContext() {
        return this.context;
    }

    public String getLabel() {
        return this.label;
    }

    public int getCount() {
        return this.count;
    }

    public Bundle getExtras() {
        return this.extras;
    }

    public String getName() {
        return this.name;
    }

    public String getUrl() {
        return this.url;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public boolean isActive() {
        return this.active;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Set only by the full constructor, defaulting to 0. No method of this class reads it back.
     */
    public int mode = 0;

    /**
     * The context, visible and active fields keep their defaults here and need the setters.
     */
    public RequestInfo(String name, String path, int count, int mode, String url, String label, Bundle extras) {
        this.name = name;
        this.path = path;
        this.url = url;
        this.label = label;
        this.count = count;
        this.mode = mode;
        this.extras = extras;
    }
}
