/*
 * Switches the BlessesFragment pager to page 1, the category page, on any message whatever its
 * what value. BlessesFragment publishes an instance through its static sortPageHandler.
 */
package com.gardavik.livevideo.fragment;

import android.os.Handler;
import android.os.Message;

final class PageSwitchHandler extends Handler{
    
    final BlessesFragment fragment;
    
    PageSwitchHandler(final BlessesFragment fragment){
        super();
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(final Message msg) {
        this.fragment.viewPager.setCurrentItem(1);
    }
}
