/*
 * Orders contacts by section key, with "@" first and "#" last. Every other key is compared by
 * String.compareTo. Both keys are dereferenced, so neither may be null.
 */
package com.gardavik.livevideo.fragment;

import com.gardavik.model.ContactEntry;

import java.util.Comparator;

final class SectionKeyComparator implements Comparator{

    final FriendListFragment fragment;
    
    SectionKeyComparator(final FriendListFragment fragment){
       super();
       this.fragment = fragment;
    }

	@Override
	public final int compare(final Object o1, final Object o2) {
		int result = 0;
		final ContactEntry contact1 = (ContactEntry) o1;
		final ContactEntry contact2 = (ContactEntry) o2;
		if (contact1 == contact2) {
			return result;
		}

		String cp1Key = contact1.getSectionKey();
		String cp2Key = contact2.getSectionKey();

		// "@" 排在最前, "#" 排在最後
		if (cp1Key.equals(cp2Key)) {
			result = 0;
		} else if (cp1Key.equals("@") || cp2Key.equals("#")) {
			result = -1;
		} else if (cp1Key.equals("#") || cp2Key.equals("@")) {
			result = 1;
		} else {
			result = cp1Key.compareTo(cp2Key);
		}

		// 排序時是否對中文進行處理! 怎麼做?

		return result;
	}
}
