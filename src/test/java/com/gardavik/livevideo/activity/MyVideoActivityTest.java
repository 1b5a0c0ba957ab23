package com.gardavik.livevideo.activity;

import static org.junit.Assert.assertEquals;

import com.gardavik.livevideo.ServerData;
import com.gardavik.livevideo.StandIns;
import com.gardavik.livevideo.model.PlaybackCard;
import com.gardavik.livevideo.view.PullToRefreshListView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** "My videos": the hall tab and the published list refresh to their first eight and page on. */
@RunWith(RobolectricTestRunner.class)
public class MyVideoActivityTest {

    /** Loads the next page through the list's own listener; returns the first new row's title. */
    private static String nextPage(PullToRefreshListView list, ArrayList<PlaybackCard> videos) throws Exception {
        list.getOnLoadMoreListener().OnLoadMore();
        StandIns.waitFor(() -> videos.size() == 9);
        return videos.get(8).getTitle();
    }

    @Test
    public void hallAndPublishedListsPage() throws Exception {
        ServerData.loginAs("13900000651", "my651", "pw651");
        for (int i = 0; i < 9; i++) {
            ServerData.uploadVideo("13900000651", "pw651", "my651-" + i);
        }
        // Robolectric's TabHost calls the tab listener again on every switch, which loops: the lists
        // are pulled down directly
        MyVideoActivity activity = Robolectric.buildActivity(MyVideoActivity.class).setup().get();
        activity.hallVideoList.clickToRefresh(false);
        StandIns.waitFor(() -> activity.hallVideos.size() == 8);
        assertEquals("my651-8", activity.hallVideos.get(0).getTitle());
        assertEquals("my651-0", nextPage(activity.hallVideoList, activity.hallVideos));

        activity.onlineVideoList.clickToRefresh(false);
        StandIns.waitFor(() -> activity.onlineVideos.size() == 8);
        assertEquals("my651-8", activity.onlineVideos.get(0).getTitle());
        assertEquals("my651-0", nextPage(activity.onlineVideoList, activity.onlineVideos));
    }
}
