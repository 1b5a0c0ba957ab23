/*
 * Writes a 48x64 JPEG card image and a small file named "1.mp4" into a temporary folder, then
 * opens the card preview with extras pointing there, as the local list's row does. It checks that
 * the background image's height keeps the image's aspect ratio, and that tapping the film gate
 * starts the player with the session's device name set to the video file.
 */
package com.gardavik.livevideo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import com.gardavik.image.ValueStore;
import com.gardavik.livevideo.R;
import com.gardavik.model.SessionConfig;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CardPreviewActivityTest {

    @Test
    public void aLocalCardRecordingPreviewsAndPlaysItsVideo() throws Exception {
        File dir = Files.createTempDirectory("card").toFile();
        File card = new File(dir, "card.jpg");
        try (FileOutputStream out = new FileOutputStream(card)) {
            Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The video's contents don't matter; only its path is checked.
        Files.write(new File(dir, "1.mp4").toPath(), new byte[] {1, 2, 3});
        // as the local list's row opens it (fragment/VideoClickListener)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardPreviewActivity.class)
                .putExtra("cardImagePath", card.getPath()).putExtra("previewImgPath", new File(dir, "0.jpg").getPath())
                .putExtra("videoRealPath", dir.getPath());
        CardPreviewActivity activity = Robolectric.buildActivity(CardPreviewActivity.class, intent).setup().get();
        // The height must keep the 48:64 ratio of the image. A width of 480 gives 64 * 480 / 48 =
        // 640, with the multiplication done before the integer division.
        assertEquals(64 * activity.backgroundImage.getLayoutParams().width / 48, activity.backgroundImage.getLayoutParams().height);

        activity.findViewById(R.id.bless_film_gate).performClick();
        // The player's intent is read from the application's shadow, not from the activity's.
        Intent player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Vtc365PlayerActivity.class.getName(), player.getComponent().getClassName());
        // The "InStream" value in ValueStore is a SessionConfig whose device name is the folder's
        // path plus "/1.mp4".
        assertEquals(dir.getPath() + "/1.mp4", ((SessionConfig) ValueStore.getValue("InStream")).getDeviceName());
    }
}
