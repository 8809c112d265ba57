/*
 * Single release hook; GameFloatModel uses it to take its icon off the root view.
 */
package com.telnero.sdk.view.floatview;

public interface StateCallback {

    void onRelease();
}
