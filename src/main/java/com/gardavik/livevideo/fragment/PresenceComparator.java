/*
 * Orders contacts by connection presence, then by presence mode, then by display name ignoring
 * case. The presence steps only apply when GlobalConfig.xmppConnection is set and holds at least
 * one entry; otherwise only names are compared. Each comparison reads both presences again from
 * that shared object.
 */
package com.gardavik.livevideo.fragment;

import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.model.ContactEntry;

import org.jivesoftware.smack.packet.Presence;

import java.util.Comparator;

final class PresenceComparator implements Comparator{
    
    final FriendListFragment fragment;
    
    PresenceComparator(final FriendListFragment fragment){
        super();
        this.fragment = fragment;
    }

    @Override
    public final int compare(final Object o1, final Object o2) {
        int result = 0;

        final ContactEntry contact1 = (ContactEntry) o1;
        final ContactEntry contact2 = (ContactEntry) o2;

        // 使用smack支持后進行連線狀態的排序
        if (GlobalConfig.xmppConnection != null
                && GlobalConfig.xmppConnection.getEntries().size() > 0) {

            Presence cp1Presence = GlobalConfig.xmppConnection
                    .getPresence(contact1.getJid());
            Presence cp2Presence = GlobalConfig.xmppConnection
                    .getPresence(contact2.getJid());

            // 首先按照連線狀態進行排序
            result = cp1Presence.getType().compareTo(
                    cp2Presence.getType());

            if (result != 0) {
                return result;
            }
            Presence.Mode cp1Mode = cp1Presence.getMode();
            // A presence without a mode is treated as available, so it ties with contacts whose
            // mode is explicitly available.
            if (cp1Mode == null) {
                cp1Mode = Presence.Mode.available;
            }

            Presence.Mode cp2Mode = cp2Presence.getMode();
            if (cp2Mode == null) {
                cp2Mode = Presence.Mode.available;
            }
            // 其次按照聯系人模式進行排序
            result = cp1Mode.compareTo(cp2Mode);

            if (result != 0) {
                return result;
            }
            // 以displayName再排序
        }
        // 可能displayName為null
        String cp1DisplayName = contact1.getDisplayName();
        String cp2DisplayName = contact2.getDisplayName();
        // Case-insensitive. A null name sorts before every non-null one.
        if (cp1DisplayName != null && cp2DisplayName != null) {
            result = cp1DisplayName.compareToIgnoreCase(cp2DisplayName);
        } else {
            // Worked example: a null name against "Amy" gives 0 - 1 = -1, "Amy" against a null
            // name gives 1, and two null names give 0.
            result = (cp1DisplayName == null ? 0 : 1) - (cp2DisplayName == null ? 0 : 1);
        }

        // 對displayName排序處理! 怎麼做?
        return result;
    }
}
