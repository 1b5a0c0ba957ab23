/*
 * Holds a title and two lists for SearchPersonActivity behind read-only getters. The lists are
 * stored as given, not copied, so changes made through the caller's references show through the
 * getters.
 */
package com.gardavik.livevideo.activity;

import java.util.ArrayList;

final class ResultHolder {

    final SearchPersonActivity activity;
    private ArrayList extras;
    private ArrayList items;
    private String title;

    public ResultHolder(SearchPersonActivity searchpersonactivity, String s, ArrayList arraylist, ArrayList arraylist1) {
        title = null;
        items = null;
        extras = null;
        activity = searchpersonactivity;
        title = s;
        items = arraylist;
        extras = arraylist1;
    }

    public final ArrayList getExtras() {
        return extras;
    }

    public final ArrayList getItems() {
        return items;
    }

    public final String getTitle() {
        return title;
    }
}
