/*
 * Serializable result wrapper pairing an error code and message with a list of WishItem entries.
 */
package app.model;

import java.io.Serializable;
import java.util.List;

public class WishInfo implements Serializable {
    public int errorCode;
    public String message;
    public List<WishItem> wishList;

    public WishInfo(int errorCode, String message, List<WishItem> wishList) {
        this.errorCode = errorCode;
        this.message = message;
        this.wishList = wishList;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public List<WishItem> getWishList() {
        return wishList;
    }

    @Override
    public String toString() {
        // Only the code and message are printed; the wish list is omitted.
        return "WishInfo{" + "errorCode=" + errorCode + "msg=" + message + "}";
    }
}
