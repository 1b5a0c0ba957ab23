/*
 * Sorts pinned contacts ahead of unpinned ones and treats two contacts with the same flag as
 * equal. Boolean order puts false before true, so the arguments are swapped: contact1 pinned and
 * contact2 not gives false.compareTo(true) = -1, placing contact1 first.
 */
package com.gardavik.livevideo.fragment;

import com.gardavik.model.ContactEntry;

import java.util.Comparator;

final class PinnedFirstComparator implements Comparator{
    
    final FriendListFragment fragment;
    
    PinnedFirstComparator(final FriendListFragment fragment){
        super();
        this.fragment = fragment;
    }

    @Override
    public final int compare(final Object o1, final Object o2) {
        final ContactEntry contact1 = (ContactEntry) o1;
        final ContactEntry contact2 = (ContactEntry) o2;

        Boolean cp1IsPinned = contact1.isPinned();
        Boolean cp2IsPinned = contact2.isPinned();

        /**
         * 固頂的聯系人計數為true, 應當排在列表的最上方
         * */
        int compareResult = cp2IsPinned.compareTo(cp1IsPinned);

        return compareResult == 0 ? 0 : compareResult;
    }
}
