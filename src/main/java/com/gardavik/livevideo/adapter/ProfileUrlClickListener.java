/*
 * Opens the profile screen for a user id cut out of a URL string.
 */
package com.gardavik.livevideo.adapter;

import android.content.Intent;
import android.view.View;

import com.gardavik.livevideo.activity.VtcProfile;

final class ProfileUrlClickListener implements View.OnClickListener {
    final VideoListAdapter adapter;
    final String url;

    ProfileUrlClickListener(final VideoListAdapter videoListAdapter, final String url) {
        adapter = videoListAdapter;
        this.url = url;
    }
    
    @Override
    public final void onClick(final View view) {
        try {
            final Intent intent = new Intent();
            // The user id is the path segment after the first '/'
            final String afterSlash = this.url.substring(1 + this.url.indexOf("/"));
            // Example: 'u/42/x' gives '42'. Without a second '/', the end index is -1, substring
            // throws, the error is printed and nothing opens.
            final String userId = afterSlash.substring(0, afterSlash.indexOf("/"));
            intent.setClass(this.adapter.activity, VtcProfile.class);
            intent.putExtra("userId", userId);
            this.adapter.activity.startActivity(intent);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
