/*
 * Drives one share flow from start to finish. It writes a solid red JPEG to a temp folder and
 * sends it in an ACTION_SEND intent, then checks that the manifest resolves that intent to
 * SharePictureActivity. It applies the gallery's first filter, saves, and checks that the saved
 * picture is grey and that its folder's properties hold the default title and the preview path.
 * The setup has to come first: started helpers, mounted external storage with block counts
 * registered, and stored credentials.
 */
package com.gardavik.livevideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.Recordings;
import com.gardavik.livevideo.StandIns;
import com.gardavik.livevideo.config.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/** A picture shared from another app (ACTION_SEND image/*) is filtered and saved as a local item. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharePictureActivityTest {

    @Test
    public void filtersAndSavesASharedPicture() throws Exception {
        StandIns.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Gives the external storage directory non-zero total, free and available block counts, so
        // any free-space query on it during the save sees room.
        org.robolectric.shadows.ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        ((SharedPreferences) AppConfig.getSharedValue(6)).edit().putString("username_title", "sharer")
                .putString("password_title", "pw").commit();
        // A uniform colour, so any pixel can be sampled. Red is far from green and blue, so a grey
        // result cannot pass by accident.
        Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.rgb(200, 30, 30));
        File jpg = new File(Files.createTempDirectory("shared").toFile(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            // Quality 100 keeps the JPEG colour drift small, which leaves margin for the channel
            // comparison below.
            red.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(jpg));
        // the manifest offers this screen for shared pictures
        assertEquals(SharePictureActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(send, 0).get(0).activityInfo.name);
        // The explicit class is set only after the resolution check, so the activity is built from
        // the same intent the manifest matched.
        send.setClass(RuntimeEnvironment.getApplication(), SharePictureActivity.class);
        SharePictureActivity activity = Robolectric.buildActivity(SharePictureActivity.class, send).setup().get();

        // the first filter of the gallery: black and white
        activity.filterGallery.performItemClick(null, 0, 0);
        // The status view going hidden marks the end of filtering in this test. Saving before that
        // would act on an unfiltered picture.
        StandIns.waitFor(() -> activity.filterStatusView.getVisibility() != android.view.View.VISIBLE);
        // The title bar's search layout is the control that saves and moves on to the started
        // intent checked below.
        activity.findViewById(R.id.title_bar_search_layout).performClick();

        Intent next = StandIns.nextStarted(activity);
        assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("shareMedia", false));
        // picturePath is the file the activity wrote. It is decoded back to read its colours.
        Bitmap saved = BitmapFactory.decodeStream(new java.io.FileInputStream(activity.picturePath));
        // (20, 15) is the centre of the 40 x 30 bitmap.
        int pixel = saved.getPixel(20, 15);
        // Grey means the three channels are nearly equal. The tolerance of 8 absorbs JPEG
        // rounding, while the source 200/30/30 differs by 170 and would fail.
        assertTrue(Math.abs(Color.red(pixel) - Color.green(pixel)) < 8 && Math.abs(Color.red(pixel) - Color.blue(pixel)) < 8);
        File dir = new File(activity.picturePath).getParentFile();
        // The folder's properties, read by Recordings.load, carry the default title because none
        // was typed. previewPic points at the saved picture itself.
        assertEquals(activity.getString(R.string.default_title), Recordings.load(dir).getProperty("title"));
        assertEquals(activity.picturePath, Recordings.load(dir).getProperty("previewPic"));
    }
}
