/*
 * Turns roster events into FriendListFragment UI messages. Additions, updates and deletions each
 * send 3, and a presence change sends 2, but only while GlobalConfig.inCall is set.
 */
package com.gardavik.livevideo.utils;

import com.gardavik.livevideo.GlobalConfig;

import java.util.Collection;

final class RosterPresenceListener implements org.jivesoftware.smack.RosterListener {

    @Override
    public final void entriesAdded(Collection addresses) {
    	com.gardavik.livevideo.fragment.FriendListFragment.sendUiMessage(3);
    }

    @Override
    public final void entriesUpdated(Collection addresses) {
        String rosterLog = "ROSTER UPDATE::" + addresses.size();
        com.gardavik.livevideo.fragment.FriendListFragment.sendUiMessage(3);
    }

    @Override
    public final void presenceChanged(org.jivesoftware.smack.packet.Presence presence) {
        String presenceLog = "PRESENCE LISTENER1::" + presence.getFrom() + " " + presence;
        // Presence changes outside a call send nothing, so this listener does not refresh the
        // friend list for them.
        if (GlobalConfig.inCall) {
            com.gardavik.livevideo.fragment.FriendListFragment.sendUiMessage(2);
        }
    }

    @Override
    public final void entriesDeleted(Collection addresses) {
    	com.gardavik.livevideo.fragment.FriendListFragment.sendUiMessage(3);
    }
}
