/*
 * Replaces each channel value v with 255-v in place, so 200 becomes 55. Channel order makes no
 * difference.
 */
package com.gardavik.filter;

public final class InvertFilter implements ImageFilter {

	@Override
	public final PixelBitmap apply(PixelBitmap bmp) {
		int r, g, b;

		int width = bmp.getWidth();
		int height = bmp.getHeight();

		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				r = bmp.getRed(x, y);
				g = bmp.getGreen(x, y);
				b = bmp.getBlue(x, y);

				r = 255 - r;
				g = 255 - g;
				b = 255 - b;

				bmp.setPixel(x, y, r, g, b);
			}
		}
		return bmp;
	}
}
