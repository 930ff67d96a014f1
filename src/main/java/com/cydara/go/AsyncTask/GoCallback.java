/*
 * Two-outcome callback: onSuccess receives the typed result, and onError receives an Error value.
 */
package com.cydara.go.AsyncTask;

public interface GoCallback<T> {
    void onSuccess(T t);
    void onError(com.cydara.go.Enum.Error e);
}
