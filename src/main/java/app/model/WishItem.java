package app.model;

import java.io.Serializable;

/**
 * One app of a wish list reply: its package and the store's result for it.
 */
public class WishItem implements Serializable {
    public String packageName;
    public int wishResult;

    public WishItem(String packageName, int wishResult) {
        this.packageName = packageName;
        this.wishResult = wishResult;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getWishResult() {
        return wishResult;
    }
}
