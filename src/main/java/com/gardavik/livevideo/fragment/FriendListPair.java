/*
 * Holds two lists together and replaces a null argument with a new empty ArrayList, so neither
 * getter returns null. Non-null lists are kept by reference, not copied.
 */
package com.gardavik.livevideo.fragment;

import java.util.ArrayList;
import java.util.List;

public final class FriendListPair {
    
	private List firstList;
	private List secondList;

	public FriendListPair(final List list01, final List list02) {
		firstList = (list01 == null) ? new ArrayList() : list01;
		secondList = (list02 == null) ? new ArrayList() : list02;
	}

	public final List getFirstList() {
		return firstList;
	}

	public final List getSecondList() {
		return secondList;
	}
}
