/*
 * Fills the stub server with nine videos from another user, directed to the app's user and from a
 * user it follows, plus nine of the app user's own. It then pages through the tab's published,
 * followed and direct lists. Each list shows eight rows at first, and one load-more brings a
 * ninth. That ninth title shows the order: the first upload lands on the second page. Finally it
 * uploads a local recording with the share menu's first item and refreshes the published list
 * until that recording's title heads it.
 */
package com.gardavik.livevideo.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.HeaderViewListAdapter;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.Recordings;
import com.gardavik.livevideo.ServerData;
import com.gardavik.livevideo.StandIns;
import com.gardavik.livevideo.model.PlaybackCard;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.LiveVideoServer;
import stubserver.Store;

/** The "mine" tab's published, followed and direct lists page by eight; an upload joins the published list. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    /** Opens the tab by its button and waits for the list's first page. */
    private static VideoListFragment open(MineFragment mine, View tab, int page) throws Exception {
        tab.performClick();
        // Lets the tab switch and its first load request run on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        VideoListFragment list = (VideoListFragment) mine.fragments.get(page);
        // Nine exist, so exactly eight means one page of eight has loaded.
        StandIns.waitFor(() -> list.videos.size() == 8);
        return list;
    }

    /** Loads the next page and returns the title of the first row it brought. */
    private static String nextPage(VideoListFragment list) throws Exception {
        // Calls the load-more listener directly instead of scrolling to the footer.
        list.listView.getOnLoadMoreListener().OnLoadMore();
        // The ninth video is all the second page can bring.
        StandIns.waitFor(() -> list.videos.size() == 9);
        return ((PlaybackCard) list.videos.get(8)).getTitle();
    }

    @Test
    public void listsPageAndShowTheUpload() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The last loginAs decides who the app acts as. Its result is looked up in the store to
        // get that user's id.
        ServerData.loginAs("13900000641", "other641", "pw641");
        Store.User me = LiveVideoServer.store().user(ServerData.loginAs("13900000642", "me642", "pw642"));
        for (int i = 0; i < 9; i++) {
            Store.Video v = LiveVideoServer.store().video(ServerData.uploadVideo("13900000641", "pw641", "other641-" + i));
            // Each of the other user's videos is aimed at me, filling the direct list.
            v.directTo.add(me.userId);
        }
        // Following the other user fills the followed list with those same nine videos.
        me.following.add(LiveVideoServer.store().user("13900000641").userId);
        for (int i = 0; i < 9; i++) {
            ServerData.uploadVideo("13900000642", "pw642", "me642-" + i);
        }
        File dir = Recordings.mp4("mine" + System.nanoTime(), 2);
        FragmentActivity host = Robolectric.buildActivity(LocalVideoFragmentTest.Host.class).setup().get();
        MineFragment mine = new MineFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();

        // Lists come newest first, so "-0", the earliest upload, is the one on the second page.
        assertEquals("me642-0", nextPage(open(mine, mine.publishBtn, 1)));
        assertEquals("other641-0", nextPage(open(mine, mine.followBtn, 2)));
        assertEquals("other641-0", nextPage(open(mine, mine.directBtn, 3)));

        // upload the recording from the local list, public: it tops the published list
        mine.localBtn.performClick();
        // Page 0 is the local list. It needs an entry before row 0 can be built.
        LocalVideoFragment local = (LocalVideoFragment) mine.fragments.get(0);
        StandIns.waitFor(() -> local.localVideos.size() > 0);
        HeaderViewListAdapter rows = (HeaderViewListAdapter) local.videoList.getAdapter();
        rows.getWrappedAdapter().getView(0, null, local.videoList).findViewById(R.id.uploadBtn).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        String[] vid = new String[1];
        // Same wait as the local list test: media.info must get a non-zero serverVID.
        StandIns.waitFor(() -> (vid[0] = Recordings.load(dir).getProperty("serverVID")) != null && !vid[0].equals("0"));
        assertEquals(me.userId, LiveVideoServer.store().video(Integer.parseInt(vid[0])).owner);
        VideoListFragment published = (VideoListFragment) mine.fragments.get(1);
        mine.publishBtn.performClick();
        // Refresh reloads the published list. The wait compares its first card with the title
        // stored in media.info.
        published.listView.clickToRefresh(false);
        StandIns.waitFor(() -> Recordings.load(dir).getProperty("title").equals(((PlaybackCard) published.videos.get(0)).getTitle()));
    }
}
