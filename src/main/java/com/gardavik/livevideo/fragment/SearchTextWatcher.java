/*
 * Runs a new search on each change of the search text. Only onTextChanged does work; the other two
 * callbacks do nothing.
 */
package com.gardavik.livevideo.fragment;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher{
    
    final FriendListFragment fragment;
    
    SearchTextWatcher(final FriendListFragment fragment){
        super();
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(final Editable s) {
        // do nothing
    }

    @Override
    public final void beforeTextChanged(final CharSequence s, final int start, final int count,
            final int after) {
        // do nothing
    }

    @Override
    public final void onTextChanged(final CharSequence s, final int start, final int before,
            final int count) {

        // The current tab is passed as the task's mode, so the search runs against the list that
        // is showing.
        GetDataTask task = new GetDataTask(this.fragment, fragment.currentTab, true, true);

        // The previous search is cancelled first, so its result does not overwrite the latest one.
        if (this.fragment.currentTask != null) {
            this.fragment.currentTask.cancel(true);
        }
        // execute uses AsyncTask's default executor rather than the thread pool used by the
        // delayed runnables.
        this.fragment.currentTask = (GetDataTask) task.execute(new String[] { s.toString() });
    }
}
