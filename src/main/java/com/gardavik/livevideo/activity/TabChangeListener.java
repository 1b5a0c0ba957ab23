/*
 * Reacts to tab switches in MyVideoActivity by selecting the tab, restyling the tab bar and
 * possibly starting a refresh of the list under the new tab. Each online tab refreshes when its
 * checked has-more flag is set or its list is empty. The local tab refreshes when an auto-refresh
 * is pending or it has no videos.
 */
package com.gardavik.livevideo.activity;

import android.widget.TabHost;

final class TabChangeListener implements TabHost.OnTabChangeListener {
    final MyVideoActivity activity;

    TabChangeListener(MyVideoActivity a) {
        this.activity = a;
    }

    public final void onTabChanged(String tabId) {
        this.activity.tabHost.setCurrentTabByTag(tabId);
        this.activity.styleTabs(this.activity.tabHost);
        // Flags and lists pair across names: tab_onlinevideo checks directHasMore, tab_allvideo
        // onlineHasMore, tab_follow hallHasMore and tab_direct followHasMore.
        if (tabId == "tab_onlinevideo") {
            if (activity.directHasMore) {
                activity.onlineVideoList.clickToRefresh(false);
            } else if (!activity.directHasMore
                    && activity.onlineVideos.size() == 0) {
                // The else branch reduces to an empty check. For example, directHasMore false with
                // 5 online videos does nothing, but with 0 videos it refreshes.
                activity.onlineVideoList.clickToRefresh(false);
            }
        } else if (tabId == "tab_localvideo") {
            // A pending local refresh calls prepareLocalRefresh first. The local list passes true
            // to clickToRefresh, where the others pass false.
            if (activity.localAutoRefreshPending) {
                MyVideoActivity.prepareLocalRefresh(activity);
                activity.localVideoList.clickToRefresh(true);
            } else if (activity.localVideos.size() == 0) {
                activity.localVideoList.clickToRefresh(true);
            }
        } else if (tabId == "tab_allvideo") {
            if (activity.onlineHasMore) {
                activity.hallVideoList.clickToRefresh(false);
            } else if (!activity.onlineHasMore
                    && activity.hallVideos.size() == 0) {
                activity.hallVideoList.clickToRefresh(false);
            }
        } else if (tabId == "tab_follow") {
            if (activity.hallHasMore) {
                activity.followVideoList.clickToRefresh(false);
            } else if (!activity.hallHasMore
                    && activity.followVideos.size() == 0) {
                activity.followVideoList.clickToRefresh(false);
            }
        } else if (tabId == "tab_direct") {
            if (activity.followHasMore) {
                activity.directVideoList.clickToRefresh(false);
            } else if (!activity.followHasMore
                    && activity.directVideos.size() == 0) {
                activity.directVideoList.clickToRefresh(false);
            }
        }
    }
}
