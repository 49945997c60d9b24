package com.dorvadex.news.http;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Wraps any Observable so subscription runs on Schedulers.io() and results are delivered on the
 * Android main thread.
 */
public class RxSchedulers {

    public static <T> ObservableTransformer<T, T> applyIoMain() {
        return upstream -> schedule(upstream);
    }

    private static ObservableSource schedule(Observable upstream) {
        return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
