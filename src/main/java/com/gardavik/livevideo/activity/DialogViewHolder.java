/*
 * Holds a DialogActivity row's title text and its left and right image buttons; the constructor
 * sets only the activity, and other code in the package assigns the views.
 */
package com.gardavik.livevideo.activity;

import android.widget.ImageButton;
import android.widget.TextView;

public final class DialogViewHolder {
    final DialogActivity activity;
    TextView title;
    ImageButton leftButton;
    ImageButton rightButton;

    public DialogViewHolder(DialogActivity dialogActivity) {
        this.activity = dialogActivity;
    }
}
