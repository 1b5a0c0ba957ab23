/*
 * Parallel static arrays for five main tabs: index i gives the icon, title tag and activity class
 * of tab i, so the three arrays must keep the same order and length.
 */
package com.gardavik.livevideo.activity;

import com.gardavik.livevideo.R;

public final class TabMainConfig
{

    public static int tabIcons[] = {
        R.drawable.home_tab, R.drawable.message_tab, R.drawable.camera, R.drawable.friends_tab, R.drawable.more_tab
    };
    public static Class tabClasses[];
    public static String tabTags[];

    static 
    {
        tabTags = (new String[] {
            TabMainActivity.homeTabTitle, TabMainActivity.messageTabTitle, TabMainActivity.cameraTabTitle, TabMainActivity.friendTabTitle, TabMainActivity.moreTabTitle
        });
        tabClasses = (new Class[] {
            MyVideoActivity.class, ContactsActivity.class, MainActivity.class, VtcFriends.class, VtcManagment.class
        });
    }
}
