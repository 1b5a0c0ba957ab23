/*
 * Searches for users by nickname through SearchPersonActivity against LiveVideoServer. The first
 * test registers a target user and polls until a result carries its nickname. The second pages
 * through 17 matches eight at a time, then stops the server before the third page and checks that
 * the failed load leaves the list as it was.
 */
package com.gardavik.livevideo.activity;


import static org.junit.Assert.assertEquals;

import android.os.AsyncTask;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.StandIns;
import com.gardavik.model.ChannelInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.LiveVideoServer;

@RunWith(RobolectricTestRunner.class)
public class SearchPersonActivityTest {

    @Test
    public void searchingANicknameListsThatUser() throws Exception {
        com.gardavik.livevideo.StandIns.start();
        StandIns.register("13980000031", "seeker", "find88");
        StandIns.register("13980000032", "findable", "find88");
        StandIns.loginAs("13980000031", "find88");

        SearchPersonActivity activity = Robolectric.buildActivity(SearchPersonActivity.class).setup().get();
        activity.searchInput.setText("findable");
        // Checks that the search button is on screen before it is clicked.
        StandIns.assertOnScreen(activity.findViewById(R.id.search_person_button));
        activity.findViewById(R.id.search_person_button).performClick();
        com.gardavik.livevideo.XmppStandIns.waitFor(() -> {
            for (Object o : activity.searchResults) {
                // A result's getUrl holds the matched user's nickname.
                if ("findable".equals(((ChannelInfo) o).getUrl())) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void aLaterPageThatFailsAddsNoOneTwice() throws Exception {
        StandIns.start();
        StandIns.register("13980000500", "pager", "find88");
        // i from 10 to 26 registers 17 users, "paged10" to "paged26" with phones 13980000510 to
        // 13980000526, all matching the search "paged".
        for (int i = 10; i < 27; i++) {
            StandIns.register("139800005" + i, "paged" + i, "find88");
        }
        StandIns.loginAs("13980000500", "find88");
        // A static field, set to 0 before the screen is built so a value left by another test does
        // not carry over.
        SearchPersonActivity.lastUpdateTime = 0;
        SearchPersonActivity activity = Robolectric.buildActivity(SearchPersonActivity.class).setup().get();
        activity.searchInput.setText("paged");
        activity.findViewById(R.id.search_person_button).performClick();
        // The first page holds eight of the 17 matches, and the next load brings 16.
        StandIns.waitFor(() -> activity.searchResults.size() == 8);
        activity.loadMoreListener.OnLoadMore();
        StandIns.waitFor(() -> activity.searchResults.size() == 16);

        // With the server down, the third page's request fails.
        LiveVideoServer.stop();
        try {
            activity.loadMoreListener.OnLoadMore();
            // The adapter is an AsyncTask; once it has FINISHED the failed page has been handled,
            // so the count can be checked.
            StandIns.waitFor(() -> activity.adapter.getStatus() == AsyncTask.Status.FINISHED);
            assertEquals(16, activity.searchResults.size());
        } finally {
            // The server is started again in finally so later tests find it running even when the
            // assertion fails.
            StandIns.start();
        }
    }
}
