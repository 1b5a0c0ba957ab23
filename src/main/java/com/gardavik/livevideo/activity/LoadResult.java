/*
 * Carries the outcome of one list load: an action string plus item and extra lists.
 * VideoListLoadTask2 reads a numeric status from action and then replaces it with the request
 * direction. A null item list means nothing was loaded.
 */
package com.gardavik.livevideo.activity;

import java.util.ArrayList;

public final class LoadResult {
    private String   action         = null;
    private ArrayList items         = null;
    private ArrayList extras        = null;

    public LoadResult(final String action, final ArrayList items, final ArrayList extras) {
        this.action = action;
        this.items = items;
        this.extras = extras;
    }

    public final ArrayList getItems() {
        return this.items;
    }

    public final void setAction(final String action) {
        this.action = action;
    }

    public final String getAction() {
        return this.action;
    }

    public final ArrayList getExtras() {
        return this.extras;
    }
}
