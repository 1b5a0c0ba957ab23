/*
 * Checks under Robolectric that BitmapUtils decodes a file at a reduced size that still covers the
 * request and returns null for a missing file. It also checks that blur spreads a lone bright
 * pixel to its neighbours.
 */
package com.gardavik.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BitmapUtilsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void scaledDecodeHalvesWhileItStillCoversTheRequestedSize() throws Exception {
		File file = folder.newFile("1.jpg");
		FileOutputStream out = new FileOutputStream(file);
		// An 800x600 bitmap encoded by toBytes is the source picture.
		out.write(BitmapUtils.toBytes(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888)));
		out.close();

		Bitmap bitmap = BitmapUtils.decodeScaledBitmap(file.getPath(), 352, 288);
		assertEquals(400, bitmap.getWidth()); // 200x150 would no longer cover 352x288
		assertEquals(300, bitmap.getHeight());
		assertNull(BitmapUtils.decodeScaledBitmap(folder.getRoot() + "/none.jpg", 352, 288));
	}

	@Test
	public void blurSpreadsAPointToItsNeighbours() {
		// A single white pixel in the middle of a 21x21 black square.
		Bitmap source = Bitmap.createBitmap(21, 21, Bitmap.Config.ARGB_8888);
		source.eraseColor(Color.BLACK);
		source.setPixel(10, 10, Color.WHITE);
		Bitmap blurred = BitmapUtils.blur(source, 5.0F);
		int centre = Color.red(blurred.getPixel(10, 10));
		// The centre keeps only part of its brightness, and a pixel four to the right, inside the
		// radius of 5, gets some of it.
		assertTrue(centre > 0 && centre < 255);
		assertTrue(Color.red(blurred.getPixel(14, 10)) > 0);
		// The corner, about 14 pixels from the point, stays black.
		assertEquals(0, Color.red(blurred.getPixel(0, 0)));
	}
}
