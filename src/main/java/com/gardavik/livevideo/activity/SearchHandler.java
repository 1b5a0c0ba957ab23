/*
 * Applies follow results and video loads to SearchPersonActivity on the main thread. For codes 1
 * to 4, arg1 is an index into searchResults; the handler sets that entry's enabled flag and shows
 * a toast. Code 5 refreshes the video adapter. After any code, the person list adapter is
 * refreshed whenever currentPage is 1 or more.
 */
package com.gardavik.livevideo.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.HeaderViewListAdapter;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.adapter.VideoListAdapter;
import com.gardavik.model.ChannelInfo;

final class SearchHandler extends Handler {

    final SearchPersonActivity activity;

    SearchHandler(SearchPersonActivity searchpersonactivity) {
        activity = searchpersonactivity;
    }

    public final void handleMessage(Message message) {
        if(activity.isFinishing()) {
            Log.e("SearchPersonActivity", "tab activity is finished, return");
        } else {
            // The dialog is dismissed for every message but the field is not cleared.
            if(activity.progressDialog != null)
                activity.progressDialog.dismiss();
            int i = message.arg1;
            switch(message.what) {
            // Codes 1 and 3 toast success and codes 2 and 4 toast failure, while codes 1 and 4 set
            // enabled to true and codes 2 and 3 set it to false.
            case 1:
                ((ChannelInfo)activity.searchResults.get(i)).setEnabled(true);
                SearchPersonActivity.showToast(activity, activity.getString(R.string.operate_follow_success));
                break;
            case 2:
                ((ChannelInfo)activity.searchResults.get(i)).setEnabled(false);
                SearchPersonActivity.showToast(activity, activity.getString(R.string.operate_follow_fail));
                break;
            case 3:
                ((ChannelInfo)activity.searchResults.get(i)).setEnabled(false);
                SearchPersonActivity.showToast(activity, activity.getString(R.string.operate_follow_success));
                break;
            case 4:
                ((ChannelInfo)activity.searchResults.get(i)).setEnabled(true);
                SearchPersonActivity.showToast(activity, activity.getString(R.string.operate_follow_fail));
                break;
            case 5:
                // Requires the list's adapter to be a VideoListAdapter directly, not wrapped.
                if(activity.videoItems != null)
                    ((VideoListAdapter)activity.resultList.getAdapter()).notifyDataSetChanged();
                break;
            default:
                // do nothing
            }
            // Both branches refresh the same way; the list adapter must be a HeaderViewListAdapter
            // wrapping a SearchPersonAdapter, and page 0 skips the refresh.
            if(activity.currentPage == 1) {
                if(activity.resultList != null) {
                    HeaderViewListAdapter headerviewlistadapter = (HeaderViewListAdapter)activity.resultList.getAdapter();
                    if(headerviewlistadapter != null)
                        ((SearchPersonAdapter)headerviewlistadapter.getWrappedAdapter()).notifyDataSetChanged();
                }
            } else if(activity.currentPage > 1 && activity.resultList != null) {
                HeaderViewListAdapter headerviewlistadapter1 = (HeaderViewListAdapter)activity.resultList.getAdapter();
                if(headerviewlistadapter1 != null)
                    ((SearchPersonAdapter)headerviewlistadapter1.getWrappedAdapter()).notifyDataSetChanged();
            } 
            super.handleMessage(message);
        }
        
    }
}
