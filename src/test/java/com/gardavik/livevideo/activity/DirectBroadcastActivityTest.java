package com.gardavik.livevideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;

import com.gardavik.image.StreamManager;
import com.gardavik.image.ValueStore;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.Recordings;
import com.gardavik.livevideo.StandIns;
import com.gardavik.livevideo.XmppStandIns;
import com.gardavik.livevideo.model.StringPair;

import java.time.Duration;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * A direct broadcast: the contacts handed over under "direct" start a live at once, and the chosen
 * friend finds it among the videos sent to him.
 */
@RunWith(RobolectricTestRunner.class)
public class DirectBroadcastActivityTest {

	@Test
	public void directBroadcastNotifiesTheChosenFriend() throws Exception {
		StandIns.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		Recordings.silentMicrophone();
		String user = "dir" + System.nanoTime() % 1000000;
		String friend = "fr" + System.nanoTime() % 1000000;
		StandIns.register(friend, friend, "pw");
		StandIns.register(user, user, "pw");
		StandIns.loginAs(user, "pw");
		StringPair contact = new StringPair();
		contact.key = friend;
		contact.value = friend;
		Vector contacts = new Vector();
		contacts.add(contact);
		ValueStore.putValue("direct", contacts);

		ActivityController<DirectBroadcastActivity> controller = Robolectric.buildActivity(DirectBroadcastActivity.class,
				new Intent().putExtra("direct_broadcast", true)).setup();
		DirectBroadcastActivity activity = controller.get();
		MainActivityTest.openPreviewSurface();
		StandIns.waitFor(() -> activity.status == 1 && activity.broadcastStarted);

		int vid = activity.broadcastSession.getVideoId();
		assertTrue(XmppStandIns.asUser(friend, "pw", "ajx/videoDirectToMe.do").contains("\"videoId\":" + vid));

		activity.findViewById(R.id.button2).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(0, activity.status);
		assertTrue(activity.isFinishing());
	}
}
