// Stand-in for Glide (com.bumptech.glide.Glide), the image loading library; only what the app calls:
// with(...).load(url).placeholder(id).into(view) and with(...).asBitmap().load(url).submit().get().
package com.bumptech.glide;

import android.content.Context;

public final class Glide {
    private Glide() {
    }

    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }
}
