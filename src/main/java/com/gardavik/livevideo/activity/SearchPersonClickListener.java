/*
 * Each click opens SearchPersonActivity from MyVideoActivity with an explicit intent that carries
 * no extras or flags.
 */
package com.gardavik.livevideo.activity;

import android.content.Intent;
import android.view.View;

final class SearchPersonClickListener implements View.OnClickListener {
    final MyVideoActivity activity;
    SearchPersonClickListener(final MyVideoActivity a) {
        this.activity = a;
    }
    public final void onClick(View v) {
        Intent i = new Intent();
        i.setClass(this.activity, SearchPersonActivity.class);
        this.activity.startActivity(i);
    }
}
