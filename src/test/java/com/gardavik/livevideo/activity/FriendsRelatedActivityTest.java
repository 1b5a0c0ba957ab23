/*
 * Opens FriendsRelatedActivity as the video and fans buttons of a user's profile do, and checks
 * its lists against data set up on the server. openFromProfile builds VtcProfile for a user, waits
 * until the chosen button has a click listener, taps it and builds the activity from the intent
 * that results. The test gives an author two uploaded videos and one follower.
 */
package com.gardavik.livevideo.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.ServerData;
import com.gardavik.livevideo.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubserver.LiveVideoServer;

@RunWith(RobolectricTestRunner.class)
public class FriendsRelatedActivityTest {

    /** Opens the list the way the profile's video, follow and fans buttons do. */
    private static FriendsRelatedActivity openFromProfile(String userId, int button) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VtcProfile.class);
        intent.putExtra("userId", userId);
        VtcProfile profile = Robolectric.buildActivity(VtcProfile.class, intent).setup().get();
        // The button is tapped only once a click listener is attached.
        StandIns.waitFor(() -> profile.findViewById(button).hasOnClickListeners());
        profile.findViewById(button).performClick();
        return Robolectric.buildActivity(FriendsRelatedActivity.class, StandIns.nextStarted(profile)).setup().get();
    }

    @Test
    public void aUsersVideosAndFansAreListed() throws Exception {
        String fan = ServerData.loginAs("13900000621", "fan621", "pw621");
        String author = ServerData.loginAs("13900000622", "author622", "pw622");
        ServerData.uploadVideo("13900000622", "pw622", "rel622-a");
        ServerData.uploadVideo("13900000622", "pw622", "rel622-b");
        // The follow is added straight to the store, with no request through the app.
        LiveVideoServer.store().user(fan).following.add(author);

        FriendsRelatedActivity videos = openFromProfile(author, R.id.video);
        StandIns.waitFor(() -> videos.videoList.size() == 2);
        // In video mode friendList also holds two entries, one for each video.
        assertEquals(2, videos.friendList.size());

        FriendsRelatedActivity fans = openFromProfile(author, R.id.fans);
        StandIns.waitFor(() -> fans.friendList.size() == 1);
        // The fan's row title is the user id that loginAs returned.
        assertEquals(fan, fans.friendList.get(0).getTitle());
        assertEquals(fans.getString(R.string.fans), activityText(fans));
    }

    private static String activityText(FriendsRelatedActivity activity) {
        // The title is the TextView with id title inside main_title_bar.
        return ((android.widget.TextView) activity.findViewById(R.id.main_title_bar).findViewById(R.id.title)).getText().toString();
    }
}
