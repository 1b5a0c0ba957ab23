/*
 * Scrolls the letter-sorted list to the first contact under the letter touched on the side bar.
 */
package com.gardavik.livevideo.fragment;

import com.gardavik.livevideo.view.SideBar;

final class SideBarLetterListener implements SideBar.OnTouchingLetterChangedListener{
    
    final FriendListFragment fragment;
    
    SideBarLetterListener(final FriendListFragment fragment){
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onTouchingLetterChanged(final String s) {
        // 該字母首次出現的位置
        int position = FriendListFragment.secondListAdapter.findPositionForLetter(s.charAt(0));
        if (position != -1) {
            this.fragment.pullListView1.setSelection(position);
        }
    }
}
