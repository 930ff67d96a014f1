/*
 * Functional callback that receives a successful result of type T.
 */
package com.cydara.bbcmembership.network.core.callback;

@FunctionalInterface
public interface ResolveCallback<T> {
    void resolve(T t);
}
