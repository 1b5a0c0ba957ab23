/*
 * Builds a CardItem with distinct values, writes it through MP4BAFEditActivity.saveMediaInfo and
 * reads the written media.info back as Properties, checking each value under its key. The plain
 * Application in @Config keeps the app's own Application class out of the run.
 */
package com.gardavik.livevideo.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.gardavik.livevideo.Recordings;
import com.gardavik.livevideo.model.CardItem;

import java.io.File;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A CardItem built from media.info values, as the editors build it, is written back to the same keys. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaInfoSlotsTest {

	@Test
	public void titleDescriptionAndLengthKeepTheirKeys() throws Exception {
		CardItem item = new CardItem(0, 0, 17, null, "alice", "/v/20260101/1.mp4", "/v/20260101/0.jpg",
				"Birthday", "for Bob", "2026-01-01 10:00:00", "2026-01-01 10:00:12", 3, 4, 0, 2, 1, 0,
				"121.5", "31.2", "12.5", null);
		// saveMediaInfo returns the directory it wrote to; Recordings.load reads the properties
		// file from that directory.
		String dir = MP4BAFEditActivity.saveMediaInfo(item);

		Properties info = Recordings.load(new File(dir));
		assertEquals("alice", info.getProperty("author"));
		assertEquals("Birthday", info.getProperty("title"));
		assertEquals("for Bob", info.getProperty("description"));
		assertEquals("12.5", info.getProperty("videolength"));
		assertEquals("3", info.getProperty("tsLength"));
		assertEquals("1", info.getProperty("validFlag"));
		assertEquals("121.5", info.getProperty("longitude"));
		assertEquals("31.2", info.getProperty("latitude"));
	}
}
