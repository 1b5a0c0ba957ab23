/*
 * Tests the details screen of a published video. It publishes one video with eleven comments
 * through HTTP posts to the local server, then opens the screen with the extras the online list
 * passes. It then checks paging, sending a comment and rating, each by waiting on activity fields
 * that background requests update. Every run registers a user name built from nanoTime.
 */
package com.gardavik.livevideo.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import com.gardavik.http.AuthHttpClient;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.ServerData;
import com.gardavik.livevideo.StandIns;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.LiveVideoServer;
import stubserver.Store;

/** An online video's details: paged comments, sending one, and a like that counts once. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailsActivityTest {
    /**
     * The root URL shared by the form posts and the paths in the extras.
     */
    private static final String BASE = "http://127.0.0.1:8080/LiveVideoServer/";
    private String user;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // nanoTime modulo 1,000,000 leaves at most six digits, for example det123456, so names
        // stay short and usually differ from run to run.
        user = "det" + System.nanoTime() % 1000000;
        StandIns.register(user, user, "pw");
        StandIns.loginAs(user, "pw");
    }

    /** Set-up straight on the stand-in: a published video with eleven comments. */
    private Store.Video publish() throws Exception {
        // uploadVideo returns the new id. store().video(id) is the server-side record whose
        // comments, counts and paths the test reads.
        Store.Video v = LiveVideoServer.store().video(ServerData.uploadVideo(user, "pw", "Online"));
        for (int i = 1; i <= 11; i++) {
            HttpPost post = new HttpPost(BASE + "servlet/SendCommentsAction");
            List<NameValuePair> form = new ArrayList<>();
            form.add(new BasicNameValuePair("vid", String.valueOf(v.id)));
            form.add(new BasicNameValuePair("commentsinfo", "comment " + i));
            post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
            // Each response body is consumed, so the client's connection is free for the next post
            // in the loop.
            AuthHttpClient.getInstance().execute(post).getEntity().consumeContent();
        }
        return v;
    }

    @Test
    public void pagesCommentsSendsOneAndLikesOnce() throws Exception {
        Store.Video v = publish();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailsActivity.class);
        intent.putExtra("vid", v.id);
        intent.putExtra("userId", user);
        intent.putExtra("url", BASE + v.url);
        intent.putExtra("previewPath", "/LiveVideoServer/" + v.preview);
        intent.putExtra("title", v.title);
        // Matches the eleven comments posted in publish.
        intent.putExtra("commentsCount", 11);
        // the rest as the online list passes it
        intent.putExtra("desc", v.description);
        intent.putExtra("duration", 2f);
        intent.putExtra("imageUrl", "");
        intent.putExtra("videoTime", "2026-01-01 10:00:00");
        intent.putExtra("videoAuthor", user);
        intent.putExtra("videoMode", 1);
        intent.putExtra("commentDetails", new ArrayList());
        intent.putExtra("open", false);
        VideoDetailsActivity activity = Robolectric.buildActivity(VideoDetailsActivity.class, intent).setup().get();

        // the list shows page 1 (10 comments); reaching the bottom asks for page 2: the oldest one
        new VideoDetailsScrollListener(activity).onBottom();
        // Eleven comments at ten per page leave one on page 2, which now sits alone in comments.
        StandIns.waitFor(() -> activity.comments.size() == 1);
        assertEquals(2, activity.pageIndex);

        EditText input = (EditText) activity.findViewById(R.id.input_video_comments);
        input.setText("nice one");
        input.requestFocus();
        // Robolectric's activity reports focus only when told
        org.robolectric.Shadows.shadowOf(activity).setCurrentFocus(input);
        StandIns.assertOnScreen(input);
        StandIns.assertOnScreen(activity.findViewById(R.id.send_video_comments_button));
        activity.findViewById(R.id.send_video_comments_button).performClick();
        // The screen's count rises from 11 to 12 once the server accepts the post.
        StandIns.waitFor(() -> activity.commentsCount == 12);
        assertEquals(12, v.comments.size());
        // Index 11 is the twelfth comment, the one just sent.
        assertEquals("nice one", v.comments.get(11).text);
        // The sent comment joins the single page-2 comment in the screen's list.
        assertEquals(2, activity.comments.size());

        activity.findViewById(R.id.like_btn).performClick();
        StandIns.waitFor(() -> activity.likeCount == 1);
        // a second rating is refused
        activity.findViewById(R.id.dislike_btn).performClick();
        // The second rating is answered with the have_liked toast.
        StandIns.waitFor(() -> activity.getString(R.string.have_liked).equals(ShadowToast.getTextOfLatestToast()));
        // The server's counts show the dislike was never recorded.
        assertEquals(1, v.likeCnt);
        assertEquals(0, v.dislikeCnt);
        assertEquals(1, activity.likeCount);
    }
}
