/*
 * Lets a holder read where a float icon last settled, as a Point.
 */
package com.telnero.sdk.view.floatview;

import android.graphics.Point;

public interface IFloatModel {

    Point getLastPosition();
}
