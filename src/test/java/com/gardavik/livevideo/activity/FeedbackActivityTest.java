/*
 * Types feedback text, taps bugBtn and then the title bar's search area to submit, and follows the
 * screen that opens next. The started intent must carry the success message, and the server's
 * feedback.log must hold the text behind a "[0001]" tag.
 */
package com.gardavik.livevideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.StandIns;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void feedbackReachesTheServer() throws Exception {
        StandIns.start();
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        activity.contentEdit.setText("the player stutters");
        // bugBtn is tapped before the title bar area that submits the form.
        activity.findViewById(R.id.bugBtn).performClick();
        activity.findViewById(R.id.title_bar_search_layout).performClick();

        Intent next = StandIns.nextStarted(activity);
        assertEquals(activity.getString(R.string.success_of_feedback_submission), next.getStringExtra("messageBody"));
        String log = new String(Files.readAllBytes(
                new File(stubserver.LiveVideoServer.store().dataDir, "feedback.log").toPath()), "UTF-8");
        // The log is read as UTF-8 from the store's data folder, and its whole text is the failure
        // message.
        assertTrue(log, log.contains("[0001] the player stutters"));
    }
}
