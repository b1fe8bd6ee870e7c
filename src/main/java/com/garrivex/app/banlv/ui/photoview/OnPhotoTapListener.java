package com.garrivex.app.banlv.ui.photoview;

import android.widget.ImageView;

/**
 * A callback to be invoked when the Photo is tapped with a single
 * tap.
 */
public interface OnPhotoTapListener {

    /**
     * A callback to receive where the user taps on a photo.
     *
     * @param view - View the user tapped.
     * @param x - where the user tapped, horizontally.
     * @param y - where the user tapped, vertically.
     */
    void onPhotoTap(ImageView view, float x, float y);
}
