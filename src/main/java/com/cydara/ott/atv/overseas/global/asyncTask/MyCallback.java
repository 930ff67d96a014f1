/*
 * Receives either a typed result or an Error code from a request.
 */
package com.cydara.ott.atv.overseas.global.asyncTask;

import com.cydara.go.Enum.Error;

public interface MyCallback<T> {
    public void onSuccess(T object);

    public void onError(Error error);
}
