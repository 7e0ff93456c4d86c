// Stand-in for Glide's RequestBuilder: loads a URL, file path, Uri or byte array into a bitmap
// (network reads off the main thread), placeholder(id) is the image shown until it is loaded.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class RequestBuilder<T> {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    // The request that each view waits for; a view's newer request or clear replaces it.
    static final Map<ImageView, RequestBuilder<?>> PENDING = new WeakHashMap<>();

    private final Context context;
    private final boolean asBitmap;
    private Object model;
    private int placeholder;

    RequestBuilder(Context context, boolean asBitmap) {
        this.context = context;
        this.asBitmap = asBitmap;
    }

    public RequestBuilder<T> load(Object model) {
        this.model = model;
        return this;
    }

    public RequestBuilder<T> placeholder(int placeholderId) {
        this.placeholder = placeholderId;
        return this;
    }

    public void into(ImageView view) {
        if (placeholder != 0) {
            view.setImageResource(placeholder);
        }
        PENDING.put(view, this);
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            Bitmap bitmap = decode();
            if (bitmap != null) {
                main.post(() -> {
                    if (PENDING.get(view) == this) {
                        PENDING.remove(view);
                        view.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    @SuppressWarnings("unchecked")
    public Future<T> submit() {
        FutureTask<T> task = new FutureTask<>((Callable<T>) () -> (T) decode());
        EXECUTOR.execute(task);
        return task;
    }

    private Bitmap decode() {
        try {
            if (model instanceof byte[]) {
                byte[] bytes = (byte[]) model;
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
            if (model instanceof Uri) {
                try (InputStream in = context.getContentResolver().openInputStream((Uri) model)) {
                    return BitmapFactory.decodeStream(in);
                }
            }
            if (model instanceof String) {
                String s = (String) model;
                if (s.startsWith("http://") || s.startsWith("https://")) {
                    try (InputStream in = new URL(s).openStream()) {
                        return BitmapFactory.decodeStream(in);
                    }
                }
                return BitmapFactory.decodeFile(s);
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
