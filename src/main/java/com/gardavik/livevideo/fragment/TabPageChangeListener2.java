/*
 * Keeps the tab highlight in step with the BlessesFragment pager. Whenever a page is selected, all
 * three tab buttons are reset to dark gray with no background. Then only the button at the
 * selected index (0 ranking, 1 categories, 2 saved) gets white text and the selected-tab
 * background. The scroll callbacks do nothing.
 */
package com.gardavik.livevideo.fragment;

import android.support.v4.view.ViewPager.OnPageChangeListener;

import com.gardavik.livevideo.R;

final class TabPageChangeListener2 implements OnPageChangeListener{
    
    final BlessesFragment fragment;
    
    TabPageChangeListener2(final BlessesFragment fragment){
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onPageSelected(final int position) {
        // Resetting all three first leaves at most one tab highlighted, whichever page was
        // selected before.
        this.fragment.recommendButton.setTextColor(this.fragment.getResources().getColor(R.color.darkgray));
        this.fragment.recommendButton.setBackgroundDrawable(null);
        this.fragment.sortButton.setTextColor(this.fragment.getResources().getColor(R.color.darkgray));
        this.fragment.sortButton.setBackgroundDrawable(null);
        this.fragment.collectButton.setTextColor(this.fragment.getResources().getColor(R.color.darkgray));
        this.fragment.collectButton.setBackgroundDrawable(null);

        switch (position) {
            case 0:
                this.fragment.recommendButton.setTextColor(this.fragment.getResources().getColor(R.color.white));
                this.fragment.recommendButton.setBackgroundDrawable(this.fragment.getResources().getDrawable(
                        R.drawable.bg_tab_selected));
                break;
            case 1:
                this.fragment.sortButton.setTextColor(this.fragment.getResources().getColor(R.color.white));
                this.fragment.sortButton.setBackgroundDrawable(this.fragment.getResources().getDrawable(
                        R.drawable.bg_tab_selected));
                break;
            case 2:
                this.fragment.collectButton.setTextColor(this.fragment.getResources().getColor(R.color.white));
                this.fragment.collectButton.setBackgroundDrawable(this.fragment.getResources().getDrawable(
                        R.drawable.bg_tab_selected));
                break;
            // A position outside 0 to 2 leaves every tab gray.
            default:
                break;
        }
        
    }

    @Override
    public final void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
    }

    @Override
    public final void onPageScrollStateChanged(final int state) {
    }
}
