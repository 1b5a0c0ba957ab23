/*
 * Loads one page of a video list off the UI thread and merges it into the activity's lists.
 * Callers execute it with {direction, url}, where direction is "down" for refresh or "up" for load
 * more. doInBackground reports a server status through publishProgress only on "down", then stores
 * the direction in the LoadResult's action. onPostExecute ends the matching indicator and its
 * fallback message, then replaces or appends items according to activity.isLoading.
 */
package com.gardavik.livevideo.activity;

import android.os.AsyncTask;
import android.widget.HeaderViewListAdapter;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.adapter.VideoListAdapter;
import com.gardavik.livevideo.view.PullToRefreshListView;

import java.util.ArrayList;

final class VideoListLoadTask2 extends AsyncTask {
    final MyVideoActivity activity;
    /**
     * The tab the request came from. Status handling in onProgressUpdate only runs while that tab
     * is still current.
     */
    private int tabIndex = 0;
    /**
     * When true, another refresh of the same list starts after this result is applied, whether or
     * not items arrived.
     */
    private boolean autoRefresh = false;
    private PullToRefreshListView listView;
    /**
     * items and extras are the caller's lists, written in place and never reassigned.
     */
    private ArrayList items;
    private ArrayList extras;

    @Override
    protected final Object doInBackground(Object[] arrayOfObject) {
        String[] args = (String[])arrayOfObject;
        LoadResult result = MyVideoActivity.loadVideoList(args[1], this.autoRefresh);
        if (result.getAction() != null && args[0].equals("down")) {
            // The status must be numeric, because Integer.parseInt throws on anything else.
            publishProgress(new Integer[] { Integer.parseInt(result.getAction()) });
        }
        result.setAction(args[0]);
        return result;
    }

    @Override
    protected final void onPostExecute(Object param) {
        LoadResult result = (LoadResult) param;
        // Once the activity is finishing, the result is dropped and the fallback messages are left
        // queued.
        if (!this.activity.isFinishing()) {
            String action = result.getAction();
            if ((action != null) && (action.equals("tab"))) {
                this.activity.dismissProgress();
            } else if ((action != null) && (action.equals("down"))) {
                this.listView.onRefreshComplete();
                MyVideoActivity.onlineHandler.removeMessages(123,this.listView);
            } else if ((action != null) && (action.equals("up"))) {
                this.listView.onLoadMoreComplete();
                MyVideoActivity.onlineHandler.removeMessages(124,this.listView);
            }
            ArrayList _items = result.getItems();
            ArrayList _extras = result.getExtras();
            // A null item list keeps the current contents.
            if (_items == null) {
                if (this.autoRefresh) {
                    this.listView.clickToRefresh(false);
                }
            } else {
                // isLoading false clears both lists so the page replaces them, while true appends.
                // For example, 8 shown plus 8 loaded gives 16.
                if (!this.activity.isLoading) {
                    this.items.clear();
                    this.extras.clear();
                }
                this.extras.addAll(_extras);
                this.items.addAll(_items);
                if (this.listView.getAdapter() != null) {
                    HeaderViewListAdapter listAdapter = (HeaderViewListAdapter)this.listView.getAdapter();
                    if (listAdapter != null) {
                        VideoListAdapter adapter = (VideoListAdapter)listAdapter.getWrappedAdapter();
                        adapter.notifyDataSetChanged();
                        // While pendingUploadCount is non-zero, the list jumps to its first row.
                        if (MyVideoActivity.pendingUploadCount != 0){
                            this.listView.setSelection(0);
                        }
                    }
                }
                if (this.autoRefresh) {
                    this.listView.clickToRefresh(false);
                }
            }
        }
    }

    @Override
    protected final void onProgressUpdate(Object[] param) {
        Integer[] values = (Integer[])param;
        if (this.activity.tabHost.getCurrentTab() == this.tabIndex) {
            // A status code from the server undoes the page advance of this list.
            if(this.listView.getTag().equals("onlineVideoList")){
                if (this.activity.onlinePage > 1) {
                    this.activity.onlinePage --;
                }
            }else if (this.listView.getTag().equals("directionalVideoList")) {
                if (this.activity.followPage > 1){
                    this.activity.followPage --;
                }
            } else if (this.listView.getTag().equals("followVideoList")) {
                if (this.activity.directPage > 1){
                    this.activity.directPage --;
                }
            }else if(this.listView.getTag().equals("hallVideoList")){
                if (this.activity.hallPage > 1) {
                    this.activity.hallPage --;
                }
            }
            // Only codes 1, 2 and 3 show a toast, and any other value only rolls back the page.
            switch(values[0]) {
            case 3:
                activity.showToast(
                        this.activity.getString(R.string.loading_finished));
                break;
            case 1:
            case 2:
                activity.showToast(
                        this.activity.getString(R.string.server_return_error));
                break;
            }
        }
    }

    public VideoListLoadTask2(MyVideoActivity a, PullToRefreshListView pl, ArrayList i,
            ArrayList e, int ti, boolean ar) {
        this.activity = a;
        this.listView = pl;
        this.items = i;
        this.extras = e;
        this.tabIndex = ti;
        this.autoRefresh = ar;
    }

}
