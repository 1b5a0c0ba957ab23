/*
 * Orders contacts by the formatted date of the last record cached under each contact's id with any
 * "@" suffix removed, exactly as RecentMessageComparator does. Contacts without records come
 * first, and null entries or the same object compare as equal. Each comparison reads both record
 * lists from the message cache.
 */
package com.gardavik.livevideo.fragment;

import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.record.RecordEntry;
import com.gardavik.model.ContactEntry;

import java.util.Comparator;
import java.util.List;

final class RecentMessageTimeComparator implements Comparator{
    
    final FriendListFragment fragment;
    
    RecentMessageTimeComparator(final FriendListFragment fragment){
        super();
        this.fragment = fragment;
    }

    @Override
    public final int compare(final Object o1, final Object o2) {
        int result = 0;
        final ContactEntry contact1 = (ContactEntry) o1;
        final ContactEntry contact2 = (ContactEntry) o2;

        if (contact1 == null || contact2 == null) {
            return result;
        }

        if (contact1 == contact2) {
            return result;
        }
        String cp1Jid = contact1.getJid();
        String cp2Jid = contact2.getJid();

        // "bob@host" becomes "bob" before the lookup. An id without '@' is kept as it is.
        if (cp1Jid != null && cp1Jid.indexOf('@') >= 0) {
            cp1Jid = cp1Jid.substring(0, cp1Jid.indexOf('@'));
        }

        if (cp2Jid != null && cp2Jid.indexOf('@') >= 0) {
            cp2Jid = cp2Jid.substring(0, cp2Jid.indexOf('@'));
        }

        List<RecordEntry> cp1RE = GlobalConfig.getInstance().getMessageCache().readRecords(cp1Jid);
        String cp1ReDate = null;
        // An empty record list leaves the date null, which decides the order in the branch below.
        if (cp1RE.size() != 0) {
            final RecordEntry re = cp1RE.get(cp1RE.size() - 1);
            cp1ReDate = re.formatDate();
        }

        List<RecordEntry> cp2RE = GlobalConfig.getInstance().getMessageCache().readRecords(cp2Jid);
        String cp2ReDate = null;
        if (cp2RE.size() != 0) {
            final RecordEntry re = cp2RE.get(cp2RE.size() - 1);
            cp2ReDate = re.formatDate();
        }

        // Contacts without cached records sort before contacts that have them.
        if (cp1ReDate == null || cp2ReDate == null) {
            // Worked case: dated against undated gives 1 - 0 = 1, so the undated contact sorts
            // first.
            result = (cp1ReDate == null ? 0 : 1) - (cp2ReDate == null ? 0 : 1);
        } else {
            result = cp1ReDate.compareTo(cp2ReDate);
        }
        return result;
    }
}
