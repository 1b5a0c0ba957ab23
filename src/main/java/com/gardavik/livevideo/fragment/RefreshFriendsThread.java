/*
 * Runs one reload pass on its own thread. The loop body runs while the fragment's isLoading is
 * false and sets it to true at the end, so one pass ends the loop. When XmppManager's connection
 * and GlobalConfig.xmppConnection are both available it reloads GlobalConfig.xmppConnection;
 * otherwise it sends UI message 2. Exceptions from reload are printed, and isLoading is still set.
 */
package com.gardavik.livevideo.fragment;

import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.utils.XmppManager;

final class RefreshFriendsThread extends Thread{
    
    final PullRefreshListener listener;
    
    RefreshFriendsThread(final PullRefreshListener listener){
        super();
        this.listener = listener;
    }

    @Override
    public final void run() {
        while (!listener.fragment.isLoading) {
            if (XmppManager.getConnection().isConnected()
                    && GlobalConfig.xmppConnection != null) {
                try {
                    GlobalConfig.xmppConnection
                            .reload();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // 网络未连接,关闭drop down
                FriendListFragment.sendUiMessage(2);
            }
            listener.fragment.isLoading = true;
        }
    }

}
