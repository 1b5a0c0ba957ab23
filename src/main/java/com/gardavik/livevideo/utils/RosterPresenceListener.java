package com.gardavik.livevideo.utils;

import com.gardavik.livevideo.GlobalConfig;

import java.util.Collection;

/**
 * Every roster callback sends UI message 3. Presence changes send 2, and only while
 * GlobalConfig.inCall is set; otherwise they are ignored.
 */
final class RosterPresenceListener implements org.jivesoftware.smack.ae {

    @Override
    public final void a() {
    	com.gardavik.livevideo.fragment.FriendListFragment.sendUiMessage(3);
    }

    @Override
    public final void a(Collection addresses) {
        String rosterLog = "ROSTER UPDATE::" + addresses.size();
        com.gardavik.livevideo.fragment.FriendListFragment.sendUiMessage(3);
    }

    @Override
    public final void a(org.jivesoftware.smack.c.m presence) {
        String presenceLog = "PRESENCE LISTENER1::" + presence.i() + " " + presence;
        if (GlobalConfig.inCall) {
            com.gardavik.livevideo.fragment.FriendListFragment.sendUiMessage(2);
        }
    }

    @Override
    public final void b() {
    	com.gardavik.livevideo.fragment.FriendListFragment.sendUiMessage(3);
    }
}
