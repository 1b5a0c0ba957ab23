/*
 * Orders contacts by the formatted date of the last record cached for each contact's id in the
 * message cache. Each comparison reads both record lists again.
 */
package com.gardavik.livevideo.fragment;

import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.record.RecordEntry;
import com.gardavik.model.ContactEntry;

import java.util.Comparator;
import java.util.List;

final class RecentMessageComparator implements Comparator{

    final FriendListFragment fragment;
    
    RecentMessageComparator(final FriendListFragment fragment){
        super();
        this.fragment = fragment;
    }

    @Override
    public final int compare(final Object o1, final Object o2) {
        int result = 0;
        final ContactEntry contact1 = (ContactEntry) o1;
        final ContactEntry contact2 = (ContactEntry) o2;

        // Null entries and the same object compare as equal.
        if (contact1 == null || contact2 == null || contact1 == contact2) {
            return result;
        }
        String cp1Jid = contact1.getJid();
        String cp2Jid = contact2.getJid();
        // Only the part before the first '@' is used as the cache key, so "amy@host" is looked up
        // as "amy". An id without '@' is used unchanged.
        if (cp1Jid != null && cp1Jid.indexOf('@') >= 0) {
            cp1Jid = cp1Jid.substring(0, cp1Jid.indexOf('@'));
        }

        if (cp2Jid != null && cp2Jid.indexOf('@') >= 0) {
            cp2Jid = cp2Jid.substring(0, cp2Jid.indexOf('@'));
        }

        List<RecordEntry> cp1RE = GlobalConfig.getInstance().getMessageCache().readRecords(cp1Jid);

        String cp1ReDate = null;
        // The last element of the returned list supplies the date. An empty list leaves the date
        // null.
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

        // A contact with no cached records sorts before every contact that has records.
        if (cp1ReDate == null || cp2ReDate == null) {
            // Example: no records against any dated contact gives 0 - 1 = -1. Two contacts without
            // records give 0.
            result = (cp1ReDate == null ? 0 : 1) - (cp2ReDate == null ? 0 : 1);
        } else {
            // Dates are compared as strings, so the order follows the characters of formatDate()'s
            // output.
            result = cp1ReDate.compareTo(cp2ReDate);
        }
        return result;
    }

}
