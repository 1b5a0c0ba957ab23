/*
 * Clickable text span for the friend list that, when tapped, starts SearchPersonActivity through
 * an explicit intent with no extras, using the fragment's activity as both context and launcher.
 */
package com.gardavik.livevideo.fragment;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.gardavik.livevideo.activity.SearchPersonActivity;

final class SearchPersonSpan extends ClickableSpan {
    final FriendListFragment fragment;
    private String text;

    SearchPersonSpan(FriendListFragment fragment, String text) {
        this.fragment = fragment;
        this.text = text;
    }
    
    @Override
    public void onClick(View arg0) {
      Intent intent = new Intent();
      intent.setClass(fragment.getActivity(), SearchPersonActivity.class);
      fragment.getActivity().startActivity(intent);
    }

  }
