package com.gardavik.filter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Runs each picture filter over a PixelBitmap the way FilterTask does. copyToBitmap hands the ints to
 * the bitmap as bytes, which Android lays out R,G,B,A (the host graphics of the test lay them out
 * B,G,R,A), so the colour a device shows is read here from the ints in that byte order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FilterTest {

	@Before
	public void freshSharedBitmap() {
		PixelBitmap.sharedBitmap = null;
	}

	private static int filtered(ImageFilter filter, int color) {
		Bitmap source = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
		source.setPixel(0, 0, color);
		source.setPixel(1, 0, color);
		PixelBitmap bmp = filter.apply(new PixelBitmap(source));
		int p = bmp.pixels[1];
		// little-endian int: byte 0 (red on the device) is the low byte
		return Color.argb(p >>> 24, p & 0xff, (p >> 8) & 0xff, (p >> 16) & 0xff);
	}

	@Test
	public void invertKeepsChannelOrder() {
		assertEquals(Color.rgb(155, 55, 205), filtered(new InvertFilter(), Color.rgb(100, 200, 50)));
	}

	@Test
	public void grayscaleWeighsTheSwappedChannels() {
		// PixelBitmap hands the filter blue as red: 0.3*100 + 0.59*200 + 0.11*50 = 153
		assertEquals(Color.rgb(153, 153, 153), filtered(new GrayscaleFilter(), Color.rgb(100, 200, 50)));
	}

	@Test
	public void secondPictureOfAnotherSizeIsFiltered() {
		filtered(new InvertFilter(), Color.rgb(100, 200, 50));
		PixelBitmap bmp = new InvertFilter().apply(new PixelBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
		bmp.copyToBitmap();
		assertEquals(1, PixelBitmap.sharedBitmap.getWidth());
	}

	@Test
	public void contrastDefaultAddsBrightnessAndClamps() {
		assertEquals(Color.rgb(163, 255, 113), filtered(new ContrastFilter(), Color.rgb(100, 200, 50)));
	}

	@Test
	public void saturationStretchesAwayFromLumaAndClamps() {
		// 1.5*c - 0.5*luma, luma = 0.2126*100 + 0.7152*200 + 0.0722*50 = 167.9
		assertEquals(Color.rgb(66, 216, 0), filtered(new SaturationFilter(), Color.rgb(100, 200, 50)));
	}
}
