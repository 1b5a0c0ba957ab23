package com.gardavik.filter;

public final class SaturationFilter implements ImageFilter {
	/** 饱和度范围(-1,1)，0表示不变 */
	public float saturation;

	public SaturationFilter() {
		saturation = 0.5f;
	}

	@Override
	public final PixelBitmap apply(PixelBitmap bmp) {
		int r, g, b;
		float rb, rg, rbl, gb, gg, gbl, bb, bg, bbl;
		float oneMinusS;
		// Each output is cs*channel + (1-cs)*luma with Rec. 709 weights. A value of 0 leaves the
		// pixel unchanged, and -1 gives the luma gray. Because the weights sum to 1, a gray pixel
		// (100,100,100) stays 100 at any setting. PixelBitmap swaps the channels, so r holds blue
		// and b holds red, and the red and blue weights are swapped to match.
		float cs = 1 + saturation;

		int width = bmp.getWidth();
		int height = bmp.getHeight();

		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				r = bmp.getRed(x, y);
				g = bmp.getGreen(x, y);
				b = bmp.getBlue(x, y);

				oneMinusS = 1 - cs;
				rb = 0.0722f * oneMinusS;
				rg = 0.7152f * oneMinusS;
				rbl = 0.2126f * oneMinusS;

				gb = rb;
				gg = rg;
				gbl = rbl;

				bb = rb;
				bg = rg;
				bbl = rbl;

				float rc = (rb + cs) * r + rg * g + rbl * b;
				float gc = (gg + cs) * g + gb * r + gbl * b;
				float bc = bb * r + bg * g + (bbl + cs) * b;

				// The mix can leave 0..255 when saturation is above 0, so each channel is clamped.
				r = rc > 255 ? 255 : rc < 0 ? 0 : (int) rc;
				g = gc > 255 ? 255 : gc < 0 ? 0 : (int) gc;
				b = bc > 255 ? 255 : bc < 0 ? 0 : (int) bc;

				bmp.setPixel(x, y, r, g, b);
			}
		}
		return bmp;
	}
}
