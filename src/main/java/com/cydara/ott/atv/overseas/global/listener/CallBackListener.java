/*
 * Generic callback that delivers either a typed result or an error message.
 */
package com.cydara.ott.atv.overseas.global.listener;

public interface CallBackListener<T> {
     void onSuccess(T object);
     void onError(String error);
}
