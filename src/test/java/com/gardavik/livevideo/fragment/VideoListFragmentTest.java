/*
 * Drives the main screen's hall tab, a VideoListFragment found under the tag "hall", against
 * videos uploaded through ServerData. openHall waits until a given title is first, which shows the
 * list holds the test's own latest upload. The tests cover paging by eight with load-more, refresh
 * back to one page, a portrait tap starting the author's profile, and a refresh with the server
 * stopped that shows a toast and keeps a cached page.
 */
package com.gardavik.livevideo.fragment;

import static org.junit.Assert.assertEquals;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.ServerData;
import com.gardavik.livevideo.StandIns;
import com.gardavik.livevideo.activity.MainFragmentActivity;
import com.gardavik.livevideo.model.PlaybackCard;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoListFragmentTest {

    /**
     * The hall's videos list holds PlaybackCard entries.
     */
    private static String title(VideoListFragment hall, int i) {
        return ((PlaybackCard) hall.videos.get(i)).getTitle();
    }

    /** The main screen's hall tab, once it lists the video with this title first. */
    private static VideoListFragment openHall(String newest) throws Exception {
        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        activity.findViewById(R.id.bottom_bar_hall_layout).performClick();
        // Runs the tab switch's queued work so the fragment is added and can be found by tag.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        VideoListFragment hall = (VideoListFragment) activity.getSupportFragmentManager().findFragmentByTag("hall");
        StandIns.waitFor(() -> hall.videos.size() > 0 && newest.equals(title(hall, 0)));
        return hall;
    }

    @Test
    public void theHallListPagesByEightAndRefreshes() throws Exception {
        ServerData.loginAs("13900000611", "hall611", "pw611");
        for (int i = 0; i < 9; i++) {
            ServerData.uploadVideo("13900000611", "pw611", "hall611-" + i);
        }
        VideoListFragment hall = openHall("hall611-8");
        // Nine uploaded, eight shown: the first load is one page.
        assertEquals(8, hall.videos.size());

        hall.listView.getOnLoadMoreListener().OnLoadMore();
        StandIns.waitFor(() -> hall.videos.size() > 8);
        // The oldest upload, hall611-0, is the ninth row.
        assertEquals("hall611-0", title(hall, 8));
        // The two lists must grow together on load-more.
        assertEquals(hall.videos.size(), hall.videoInfos.size());

        ServerData.uploadVideo("13900000611", "pw611", "hall611-new");
        hall.listView.clickToRefresh(false);
        // After refresh only one page of eight remains, headed by the new upload.
        StandIns.waitFor(() -> hall.videos.size() == 8 && "hall611-new".equals(title(hall, 0)));
    }

    @Test
    public void anAuthorsPortraitOpensThatAuthorsProfile() throws Exception {
        ServerData.loginAs("13900000613", "viewer613", "pw613");
        StandIns.register("13900000614", "author614", "pw614");
        ServerData.uploadVideo("13900000614", "pw614", "author614-v");
        VideoListFragment hall = openHall("author614-v");

        // Row 0 is the author's video, as openHall waited for.
        hall.adapter.getView(0, null, hall.listView).findViewById(R.id.portraitImg).performClick();
        // The profile activity gets the author's server user id as a string extra.
        android.content.Intent profile = StandIns.nextStarted(hall.getActivity(), com.gardavik.livevideo.activity.VtcProfile.class);
        assertEquals(stubserver.LiveVideoServer.store().user("13900000614").userId, profile.getStringExtra("userId"));
    }

    @Test
    public void withTheServerDownTheHallShowsItsCachedPage() throws Exception {
        // The cached page the failed refresh falls back to needs external storage mounted.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        ServerData.loginAs("13900000612", "cache612", "pw612");
        ServerData.uploadVideo("13900000612", "pw612", "cache612-v");
        VideoListFragment hall = openHall("cache612-v");

        // With the server stopped, the refresh below fails.
        stubserver.LiveVideoServer.stop();
        try {
            // Toast count before the refresh, so the wait sees a new toast and not an older one.
            int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
            hall.listView.clickToRefresh(false);
            StandIns.waitFor(() -> org.robolectric.shadows.ShadowToast.shownToastCount() > toasts);
            // The page loaded while the server was up still shows.
            StandIns.waitFor(() -> hall.videos.size() > 0 && "cache612-v".equals(title(hall, 0)));
        } finally {
            // Restarts the server for later tests, even when a wait above fails.
            StandIns.start();
        }
    }
}
