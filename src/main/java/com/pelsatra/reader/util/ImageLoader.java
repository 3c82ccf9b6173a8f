/*
 * The ImageView's tag records the URL the view is waiting for. The resource overload clears it.
 * The URL overload sets it and decodes the image on an io thread. The bitmap is applied on the
 * main thread only if the tag still matches.
 */
package com.pelsatra.reader.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * Shows the placeholder at once, then the image from its URL, fetched off the main thread. A failed
 * fetch leaves the placeholder.
 */
public class ImageLoader {
    public static void load(Context context, int resId, ImageView view) {
        // Clearing the tag makes the result of any pending URL load for this view stop matching,
        // so that result is dropped.
        view.setTag(null);
        view.setImageResource(resId);
    }

    public static void load(Context context, final String url, int placeholder, final ImageView view) {
        load(context, placeholder, view);
        // An empty or null URL keeps the placeholder and makes no request.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // A recycled view may be bound to another url by the time the image arrives.
        view.setTag(url);
        Observable.fromCallable(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                InputStream in = new URL(url).openStream();
                try {
                    // decodeStream gives null for data it cannot decode, and RxJava turns a null
                    // from fromCallable into an error, so that case reaches the error consumer.
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Bitmap>() {
            @Override
            public void accept(Bitmap bitmap) throws Exception {
                if (url.equals(view.getTag())) {
                    view.setImageBitmap(bitmap);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Only logged; the view keeps its placeholder.
                Logger.error("ImageLoader :: " + url + " :: " + throwable);
            }
        });
    }
}
