/*
 * Maps clicks on the BlessesFragment tab layouts and buttons to pager pages: ranking 0, categories
 * 1 and saved 2, matching the order in which the pages were added.
 */
package com.gardavik.livevideo.fragment;

import android.view.View;

import com.gardavik.livevideo.R;

final class TabClickListener implements View.OnClickListener{
    
    final BlessesFragment fragment;
    
    TabClickListener(final BlessesFragment fragment){
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        // Ids outside the three tabs fall into default and leave the pager unchanged.
        switch (v.getId()) {
            case R.id.radio_recommend_layout:
            case R.id.radio_recommend_btn:
                this.fragment.viewPager.setCurrentItem(0);
                break;
            case R.id.radio_sort_layout:
            case R.id.radio_sort_btn:
                this.fragment.viewPager.setCurrentItem(1);
                break;
            case R.id.radio_collect_layout:
            case R.id.radio_collect_btn:
                this.fragment.viewPager.setCurrentItem(2);
                break;    
            default:
                break;
        }
    }
}
