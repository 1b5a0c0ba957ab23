/*
 * Hides the side bar while the search box has focus and shows it again on losing focus, but only
 * when listView1 is the showing list (currentTab 1).
 */
package com.gardavik.livevideo.fragment;

import android.view.View;

final class SearchFocusListener implements View.OnFocusChangeListener{
    
    final FriendListFragment fragment;
    
    SearchFocusListener(final FriendListFragment fragment){
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChange(final View v, final boolean hasFocus) {
        if (hasFocus) {
            // 此處為得到焦點時的處理內容
            this.fragment.sideBar.setVisibility(View.GONE);
        } else {
            // 此處為失去焦點時的處理內容
            if (this.fragment.currentTab == 1) {
                this.fragment.sideBar.setVisibility(View.VISIBLE);
            }
        }

        // The cancel button is made visible on both gaining and losing focus.
        this.fragment.cancelBtn.setVisibility(View.VISIBLE);
    }
}
