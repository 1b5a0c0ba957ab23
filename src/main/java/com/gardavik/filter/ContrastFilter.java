/*
 * Changes each pixel in place: it first adds a brightness offset, then scales the value's distance
 * from 128 by a fixed-point contrast factor, and clamps each step to 0..255.
 */
package com.gardavik.filter;

public final class ContrastFilter implements ImageFilter {
	/** 对比度，0表示无变化，-1为全灰 */
	public float contrast;
	/** 亮度[-1.0，1.0],0表示无变化，1最白，-1最黑 */
	public float brightness;

	public ContrastFilter() {
		contrast = 0.00f;
		brightness = 0.25f;
	}

	@Override
	public final PixelBitmap apply(PixelBitmap bmp) {
		int r, g, b;
		// The default 0.25 gives an offset of 63 from the truncated 63.75.
		int brightness_ = (int) (255 * brightness);
		// This is (1+contrast)^2 scaled by 2^15, plus 1, so contrast 0 gives 32769 and skips the
		// step. For contrast -0.5 the factor is 8193, and 200 becomes ((72*8193)>>15)+128 = 146.
		int contrast_ = (int) ((1f + contrast) * (1f + contrast) * 32768) + 1;

		int width = bmp.getWidth();
		int height = bmp.getHeight();

		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				r = bmp.getRed(x, y);
				g = bmp.getGreen(x, y);
				b = bmp.getBlue(x, y);

				if (brightness_ != 0) {
					r += brightness_;
					g += brightness_;
					b += brightness_;

					if (r > 255) {
						r = 255;
					} else if (r < 0) {
						r = 0;
					}
					if (g > 255) {
						g = 255;
					} else if (g < 0) {
						g = 0;
					}
					if (b > 255) {
						b = 255;
					} else if (b < 0) {
						b = 0;
					}
				}

				if (contrast_ != 32769) {
					r = ((r - 128) * contrast_ >> 15) + 128;
					g = ((g - 128) * contrast_ >> 15) + 128;
					b = ((b - 128) * contrast_ >> 15) + 128;

					if (r > 255) {
						r = 255;
					} else if (r < 0) {
						r = 0;
					}
					if (g > 255) {
						g = 255;
					} else if (g < 0) {
						g = 0;
					}
					if (b > 255) {
						b = 255;
					} else if (b < 0) {
						b = 0;
					}
				}

				bmp.setPixel(x, y, r, g, b);
			}
		}
		return bmp;
	}
}
