/*
 * Serves as the base RxJava observer for API calls and handles the network check and error
 * reporting in one place. If no network is available, onSubscribe disposes the subscription and
 * sends a network error through onError; otherwise it passes the Disposable to the subclass's
 * onStart. onError turns failures into toasts, with special handling for two server error codes
 * and for null pointer exceptions. Subclasses supply onNext and onStart and may override
 * onNullError and showToast.
 */
package com.dorvadex.news.http.util;

import android.accounts.NetworkErrorException;
import android.content.Intent;

import com.dorvadex.news.NeufApplicaiton;
import com.dorvadex.news.R;
import com.dorvadex.news.api.AppConfig;
import com.dorvadex.news.base.BaseApplication;
import com.dorvadex.news.util.NetworkUtils;
import com.dorvadex.news.util.app.AppUtils;
import com.dorvadex.news.util.log.Logger;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class BaseObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
        if (!NetworkUtils.isNetworkAvailable(NeufApplicaiton.getInstance())) {
            if (d != null && !d.isDisposed()) {
                d.dispose();
            }
            onError(new NetworkErrorException(BaseApplication.getInstance().getString(R.string.network_error_tips)));
        } else {
            onStart(d);
        }
    }

    @Override
    public void onError(Throwable e) {
        if (e != null) {
            Logger.e(BaseObserver.this.toString(), "dev onError:" + e.getMessage());
        }
        if (HttpResultfunc.InvalidException.class == e.getClass()) {
            HttpResultfunc.InvalidException invalidException = (HttpResultfunc.InvalidException) e;
            // Code 10007 broadcasts ACTION_INVALID_TOKEN and shows an expiry toast, then falls
            // through without returning, so the exception message is toasted as well.
            if (invalidException.getErrorCode() == 10007) {
                NeufApplicaiton.getInstance().sendBroadcast(new Intent(AppConfig.ACTION_INVALID_TOKEN));
                AppUtils.showToast("账号已过期，请重新登录");
            }
            if (invalidException.getErrorCode() == 10001) {
                showToast("出问题啦");
                return;
            }
        }
        // This matches the exact class only, so subclasses of NullPointerException go to the
        // generic toast instead of onNullError.
        if (NullPointerException.class == e.getClass()) {
            onNullError();
            return;
        }
        showToast(e.getMessage());
    }

    @Override
    public void onComplete() {
        Logger.e(BaseObserver.this.toString(), "dev onComplete");
    }

    public abstract void onStart(Disposable d);

    protected void onNullError() {
    }

    protected void showToast(String error) {
        AppUtils.showToast(error);
    }
}
