/*
 * Click handler that opens SearchPersonActivity from the friends screen with an explicit intent
 * carrying no extras.
 */
package com.gardavik.livevideo.activity;

import android.content.Intent;
import android.view.View;

final class SearchPersonClickListener2
    implements android.view.View.OnClickListener
{
    SearchPersonClickListener2(VtcFriends friend)
    {
        friends = friend; 
    }

    @Override
    public final void onClick(View arg0)
    {
        Intent intent = new Intent();
        intent.setClass(friends, com.gardavik.livevideo.activity.SearchPersonActivity.class);
        friends.startActivity(intent );

    }
  final VtcFriends friends; 
}
