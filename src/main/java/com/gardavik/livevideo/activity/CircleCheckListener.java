/*
 * Stores each tick or untick made in the circle multi-choice dialog into checkedCircles on the
 * UploadClickListener reached through the given ShareModelClickListener, at the dialog's item
 * index.
 */
package com.gardavik.livevideo.activity;

import android.content.DialogInterface;

final class CircleCheckListener implements DialogInterface.OnMultiChoiceClickListener {
    final ShareModelClickListener listener;

    CircleCheckListener(ShareModelClickListener shareModelClickListener) {
        this.listener = shareModelClickListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // 因为传入的是原来的boolearn类型,可以直接判断
        listener.listener.checkedCircles[which] = isChecked;
    }
}
