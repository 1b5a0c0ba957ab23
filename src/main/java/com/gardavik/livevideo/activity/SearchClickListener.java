package com.gardavik.livevideo.activity;

import android.view.View;

import com.gardavik.livevideo.R;

final class SearchClickListener implements android.view.View.OnClickListener {

    final SearchPersonActivity activity;

    SearchClickListener(SearchPersonActivity searchpersonactivity) {
        activity = searchpersonactivity;
    }

    public final void onClick(View view) {
        // Paging state is reset on every click, even one that the time check below then ignores.
        activity.loadedCount = 0;
        activity.currentPage = 0;
        activity.isFirstLoad = true;
        activity.hasMore = true;
        long l = System.currentTimeMillis();
        long l1 = l - SearchPersonActivity.lastUpdateTime;
        // A click is accepted when at least 1000 ms have passed, or when the difference is not
        // positive (the clock moved back). A click 400 ms after the last accepted one is dropped.
        // lastUpdateTime is static, so all instances share it.
        if(0L >= l1 || l1 >= 1000L) {
            SearchPersonActivity.lastUpdateTime = l;
            activity.buddyList.clear();
            activity.searchType = activity.searchInput.getText().toString().trim();
            // The trimmed query needs at least two characters: "a" shows a toast, and "ab"
            // searches.
            if(activity.searchType.length() < 2) {
            	SearchPersonActivity.showToast(activity, activity.getString(R.string.no_less_than_two));
            } else {
                if(activity.searchTag.equals("findPerson")) {
                	// Person results use a divider of 1 and video results a divider of 0.
                	activity.resultList.setDividerHeight(1);
                	new SearchPersonLoadTask(activity).execute(new String[] {
                        ""
                    });
                } else {
                	activity.resultList.setDividerHeight(0);
                	(new SearchVideoTask(activity)).execute(new String[] {
                        "tab"
                    });
                	SearchPersonActivity.prepareVideoSearch(activity);
                }
            }
        }
    }
}
