/*
 * Runs MainActivity, the camera screen, with a Robolectric back camera turned 90 degrees and a
 * silent microphone, logged in as a fresh account named cam plus up to six digits. setUp builds
 * the activity, then openPreviewSurface does the window system's part by creating the preview
 * surface and sizing it 320 by 240. feedFrames pushes preview frames at 40 ms steps. The live
 * tests check the server's state for the same account over HTTP, using a second session's cookie
 * from login and liveControl. In these tests recordState reads 0 when idle, 1 while running and 2
 * after a pause.
 */
package com.gardavik.livevideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.gardavik.image.CameraPreview;
import com.gardavik.image.StreamManager;
import com.gardavik.livevideo.Recordings;
import com.gardavik.livevideo.StandIns;
import com.gardavik.livevideo.XmppStandIns;
import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.config.AppConfig;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/**
 * The camera screen's jobs through its own buttons: a photo, a local recording and a live
 * broadcast on the stand-in server. The camera is Robolectric's; the test feeds it preview frames
 * and the microphone gives silence at the real rate.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private String user;

	@Before
	public void setUp() throws Exception {
		StandIns.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		info.orientation = 90;
		ShadowCamera.addCameraInfo(0, info);
		Recordings.silentMicrophone();
		// The remainder keeps the name to at most six digits after cam and differs between runs,
		// so the tests do not reuse an account from an earlier run.
		user = "cam" + System.nanoTime() % 1000000;
		StandIns.register(user, user, "pw");
		StandIns.loginAs(user, "pw");

		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		openPreviewSurface();
		// Gives posted main-thread work 100 ms to run, so the preview is going before any test
		// acts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}


	/** The camera screens' preview surface appears, as the window system would make it. */
	static void openPreviewSurface() {
		// The preview comes from the StreamManager instance, the same object the activity uses.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(StreamManager.getInstance().getCameraPreview())
				.getFakeSurfaceHolder();
		// in the order of registration, as a device calls them: the preview opens the camera first
		StreamManager.getInstance().getCameraPreview().surfaceCreated(holder);
		// The callback list is copied because a callback may register or remove callbacks while it
		// is being called; the preview is skipped since it was already told.
		for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
			if (callback != StreamManager.getInstance().getCameraPreview()) {
				callback.surfaceCreated(holder);
			}
		}
		// Every callback is told the surface has format 0 and measures 320 by 240.
		holder.emitSurfaceChanged(0, 320, 240);
	}

	@After
	public void tearDown() {
		// The activity goes through its closing lifecycle before the camera info and audio source
		// set up in setUp are cleared, so the next test starts without them.
		controller.pause().stop().destroy();
		ShadowCamera.clearCameraInfo();
		ShadowAudioRecord.clearSource();
	}

	@Test
	public void takesAndSavesPhoto() throws Exception {
		// The field is static and may still hold a path from an earlier test, so it is cleared for
		// the wait below to see a new value.
		MainActivity.latestPreviewPic = null;
		activity.findViewById(R.id.take_photo_button).performClick();
		XmppStandIns.waitFor(() -> MainActivity.latestPreviewPic != null);

		File photo = new File(MainActivity.latestPreviewPic);
		assertTrue(photo.isFile());
		// a folder of its own beside the recordings, where the local list finds it
		assertEquals(new File(GlobalConfig.appDataDir).getCanonicalFile(), photo.getParentFile().getParentFile().getCanonicalFile());
		assertTrue(new File(photo.getParentFile(), "media.info").isFile());
		// The photo button is enabled again once the photo is saved.
		assertTrue(activity.findViewById(R.id.take_photo_button).isEnabled());
	}

	@Test
	public void localRecordingWritesFolderAndOpensEditor() throws Exception {
		MainActivity.videoTitle = "My take";
		// a new user's tap where the record button lies on screen, under the first-run guide
		StandIns.tapOnScreen(activity, activity.findViewById(R.id.button2));
		assertEquals(1, activity.recordState);
		// 50 frames at 40 ms each give about 2 s of video.
		feedFrames(50);
		activity.findViewById(R.id.button2).performClick();
		// Runs the work posted by the stop, which starts the editor.
		shadowOf(Looper.getMainLooper()).idle();

		Intent editor = shadowOf(activity).getNextStartedActivity();
		assertEquals(MP4EditActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals("MainActivity", editor.getStringExtra("activityType"));
		File dir = new File(editor.getStringExtra("dir"));
		Properties info = Recordings.load(dir);
		assertEquals("My take", info.getProperty("title"));
		assertEquals("1", info.getProperty("validFlag"));
		assertTrue(Float.parseFloat(info.getProperty("videolength")) > 0);
		// Either layout is accepted: a single 1.mp4 or a segmented index.m3u8.
		assertTrue(new File(dir, "1.mp4").length() > 0 || new File(dir, "index.m3u8").isFile());
		assertEquals(0, activity.recordState);
	}

	@Test
	public void liveBroadcastStartsStreamsAndEnds() throws Exception {
		((Spinner) activity.findViewById(R.id.option_list)).setSelection(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Entry 0 of option_list selects live mode, which reads back as liveMode 0.
		assertEquals(0, activity.liveMode);
		activity.findViewById(R.id.button2).performClick();
		// the share choice: start without sharing
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		XmppStandIns.waitFor(() -> activity.recordState == 1);

		// A positive video id shows the server accepted the broadcast.
		assertTrue(activity.recorder.getVideoId() > 0);
		// the server's view of this account's live, from a second session
		String cookie = login();
		// OK packets= followed by a count is the server's report for a running stream.
		assertTrue(liveControl(cookie, "stream").startsWith("OK packets="));
		feedFrames(75);
		// 75 frames at 40 ms make 3 s; a packet count above 0 shows the frames reached the server.
		XmppStandIns.waitFor(() -> !liveControl(cookie, "stream").equals("OK packets=0"));
		activity.findViewById(R.id.pause_button).performClick();
		assertEquals(2, activity.recordState);
		activity.findViewById(R.id.pause_button).performClick();
		assertEquals(1, activity.recordState);

		activity.findViewById(R.id.button2).performClick();
		// Once the broadcast stops, the server no longer has the stream and answers 404, and the
		// recorder is released.
		XmppStandIns.waitFor(() -> liveControl(cookie, "stream").equals("HTTP 404"));
		assertEquals(0, activity.recordState);
		assertNull(activity.recorder);
	}

	@Test
	public void refusedLiveOffersLocalRecording() throws Exception {
		// the same account is already broadcasting from another session
		assertTrue(liveControl(login(), "start").startsWith("VID"));

		((Spinner) activity.findViewById(R.id.option_list)).setSelection(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		activity.findViewById(R.id.button2).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		// The refused start is seen when recorder goes back to null.
		XmppStandIns.waitFor(() -> activity.recorder == null);
		AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.already_broadcast), shadowOf(refusal).getMessage().toString());
		assertEquals(0, activity.recordState);

		// The refusal's neutral button switches to local recording, which shows as liveMode 1, and
		// starts it at once; the last click on button2 stops that recording again.
		refusal.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, activity.liveMode);
		assertEquals(1, activity.recordState);
		activity.findViewById(R.id.button2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void resolutionAndTitleAreKept() {
		// The value kept at index 6 is cast to SharedPreferences, and the settings below are read
		// back from it.
		SharedPreferences preferences = (SharedPreferences) AppConfig.getSharedValue(6);
		activity.findViewById(R.id.resolution).performClick();
		// A single tap on resolution stores local_video_quality as 2.
		assertEquals("2", preferences.getString("local_video_quality", null));

		activity.findViewById(R.id.titleShown).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.circletitle)).setText("  Beach  ");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Beach", preferences.getString("mainActivityVideoTitle", null));
		assertEquals("Beach", ((TextView) activity.findViewById(R.id.titleShown)).getText().toString());
	}

	private String login() throws Exception {
		HttpURLConnection login = (HttpURLConnection) new URL("http://127.0.0.1:8080/LiveVideoServer/servlet/"
				+ "LoginActionForAndroid?action=LOGIN&userId=" + user + "&password=pw").openConnection();
		// Keeps only the name=value part of the session cookie and drops the attributes after the
		// first semicolon, which is the form a Cookie header takes.
		return login.getHeaderField("Set-Cookie").split(";")[0];
	}

	private static String liveControl(String cookie, String op) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8080/LiveVideoServer/servlet/"
					+ "LiveControlAction?op=" + op).openConnection();
			c.setRequestProperty("Cookie", cookie);
			// A reply other than 200 becomes text such as HTTP 404, so callers can compare it just
			// like a body.
			if (c.getResponseCode() != 200) {
				return "HTTP " + c.getResponseCode();
			}
			InputStream in = c.getInputStream();
			String body = new String(in.readAllBytes(), "UTF-8").trim();
			in.close();
			return body;
		} catch (Exception e) {
			// Checked failures become an AssertionError, which fails the test and can be thrown
			// from the lambdas passed to waitFor.
			throw new AssertionError(e);
		}
	}

	private void feedFrames(int count) {
		// The preview keeps its camera in a private field named camera, which is read here by
		// reflection.
		Camera camera = ReflectionHelpers.getField(StreamManager.getInstance().getCameraPreview(), "camera");
		CameraPreview preview = StreamManager.getInstance().getCameraPreview();
		// A frame in the default NV21 preview format takes width × height × 3 / 2 bytes, a full
		// luma plane plus chroma at half that size; a 320 × 240 preview would take 115200 bytes.
		byte[] frame = new byte[preview.getPreviewWidth() * preview.getPreviewHeight() * 3 / 2];
		for (int i = 0; i < count; i++) {
			// the preview paces itself at 25 fps; the app's clock follows
			shadowOf(camera).invokePreviewCallback(frame);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
		}
	}
}
