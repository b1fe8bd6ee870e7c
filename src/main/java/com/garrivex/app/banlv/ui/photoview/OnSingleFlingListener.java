/*
 * Callback that receives the two motion events and velocities of a fling and returns a boolean.
 */
package com.garrivex.app.banlv.ui.photoview;

import android.view.MotionEvent;

public interface OnSingleFlingListener {

    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

}
