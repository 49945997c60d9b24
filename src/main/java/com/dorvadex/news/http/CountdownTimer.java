/*
 * Emits a one-per-second countdown on the main thread. For example, countdown(3) emits 3, 2, 1, 0,
 * with the first value at once, and then completes; a negative time is treated as 0 and emits only
 * 0.
 */
package com.dorvadex.news.http;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class CountdownTimer {
    public static Observable<Integer> countdown(int time) {
        if (time < 0) time = 0;
        final int countTime = time;
        return Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map(increaseTime -> countTime - increaseTime.intValue())
                .take(countTime + 1);
    }
}
