/*
 * Reacts to tab switches on the friends screen: it selects and restyles the tab, then refreshes
 * the list behind it. Follow and fans lists refresh when already loaded or still empty; the circle
 * tab shows a progress dialog and starts a FriendListLoader with refreshing cleared so a new
 * adapter is built.
 */
package com.gardavik.livevideo.activity;

import android.widget.TabHost;

final class TabChangeListener2 implements TabHost.OnTabChangeListener
{

    TabChangeListener2(VtcFriends friend)
    {
        friends = friend;
    }

    @Override
    public final void onTabChanged(String tabId)
    {
        friends.tabHost.setCurrentTabByTag(tabId);
        friends.styleTabs(friends.tabHost);
        String currentTab = tabId;
        if(currentTab == "tab_follow" ) {
            // A list already loaded, or one with no items yet, is refreshed; a list not yet loaded
            // that already holds items is left as is.
            if ( friends.followLoaded ) {
             friends.followListView.clickToRefresh(true);
            }
            else if ( friends.followItems.size() == 0 ){
             friends.followListView.clickToRefresh(true);
            }
        }else if( currentTab == "tab_fans" ){
            if ( friends.fansLoaded ) {
             friends.fansListView.clickToRefresh(true);
            }
            else if ( friends.fansItems.size() == 0 ){
             friends.fansListView.clickToRefresh(true);
            }
        }else if( currentTab == "tab_group") {

        }else if ( currentTab == "tab_circle"){
            if( friends.circleLoaded ) {
             friends.runOnUiThread(new CircleRefreshRunnable(this));
             friends.refreshing = false;
             new FriendListLoader(friends, (byte) 0).execute(new String[] {"" });
             VtcFriends.reloadCircles(friends);
            } else if( friends.circleItems == null) {
             friends.runOnUiThread(new CircleLoadRunnable(this));
             friends.refreshing = false;
             new FriendListLoader(friends, (byte) 0).execute(new String[] {""});
            }
        }
    }
    
    final VtcFriends friends;
}
