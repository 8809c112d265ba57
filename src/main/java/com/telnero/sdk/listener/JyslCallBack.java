/*
 * Single-method listener through which asynchronous work hands back a typed result.
 */
package com.telnero.sdk.listener;

public interface JyslCallBack<T> {

    void onCallback(T result);
}
