/*
 * Adapts the async client's handler events to a ResultCallback: a successful reply string goes to
 * deliver, and either failure overload goes to showError. A null callback is allowed, in which
 * case results and errors are ignored.
 */
package com.example.si_aosclient_sys.http;

import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 异步请求回调方法
 */
class ResponseCallback extends AsyncHttpResponseHandler {
    private final ResultCallback callback;
    final HttpManager manager;
    ResponseCallback(HttpManager manager, ResultCallback c) {
    	this.manager = manager;
        this.callback = c;
    }

    @Override
    public void onSuccess(int statusCode, String result) {
    	super.onSuccess(statusCode, result);
        if (callback != null) {
            callback.deliver(result);
        }
    }

    @Override
    public void onFailure(Throwable error) {
        if (callback != null) {
            callback.showError(error);
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        if (callback != null) {
            callback.showError(error);
        }
    }
}
