// Stand-in for the Facebook SDK's FacebookCallback (Facebook's app and servers are a sign-in host).
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
