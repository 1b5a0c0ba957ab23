/*
 * Handles the title bar and the two search-type radio buttons. Back finishes the activity. radio0
 * selects video search and radio1 selects person search by setting searchTag, which
 * SearchClickListener reads. Both buttons are restyled so the chosen one shows white text on the
 * selected background.
 */
package com.gardavik.livevideo.activity;

import android.view.View;

import com.gardavik.livevideo.R;

final class SearchTypeClickListener implements android.view.View.OnClickListener {

    final SearchPersonActivity activity;

    SearchTypeClickListener(SearchPersonActivity searchpersonactivity) {
        activity = searchpersonactivity;
    }

    public final void onClick(View view) {
        switch (view.getId()) {
        case R.id.title_bar_navigation_layout:
            activity.finish();
            break;
        case R.id.search_radio0:
            activity.searchTag = "findVideo";
            // Choosing video resets isFirstLoad; choosing person resets hasMore instead.
            activity.isFirstLoad = true;
            activity.searchInput.setHint(activity.getResources().getString(R.string.input_search_video));
            activity.firstRadioButton.setTextColor(activity.getResources().getColor(R.color.white));
            activity.firstRadioButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.radiobutton_selected));
            activity.secondRadioButton.setTextColor(activity.getResources().getColor(R.color.text_zangqing));
            // Passing null removes the unselected button's background.
            activity.secondRadioButton.setBackgroundDrawable(null);
            break;
        case R.id.search_radio1:
            activity.searchTag = "findPerson";
            activity.hasMore = true;
            activity.searchInput.setHint(activity.getResources().getString(R.string.input_search_username));
            activity.firstRadioButton.setTextColor(activity.getResources().getColor(R.color.text_zangqing));
            activity.firstRadioButton.setBackgroundDrawable(null);
            activity.secondRadioButton.setTextColor(activity.getResources().getColor(R.color.white));
            activity.secondRadioButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.radiobutton_selected));
            break;
        default:
            break;
        }
    }
}
