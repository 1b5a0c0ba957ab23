package com.gardavik.filter;

/**
 * 灰度化可以去除色彩，提取结构信息，比如在人脸识别算法中，灰度化是常用的第一步。
 * 这里使用加权均值法：0.3*red+0.59*green+0.11*blue
 */
public final class GrayscaleFilter implements ImageFilter {

	@Override
	public final PixelBitmap apply(PixelBitmap bmp) {
		int r;
		int g;
		int b;
		int NewPix;
		int width = bmp.getWidth();
		int height = bmp.getHeight();

		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				r = bmp.getRed(x, y);
				g = bmp.getGreen(x, y);
				b = bmp.getBlue(x, y);

				// PixelBitmap swaps the channels, so b holds red and r holds blue. The weights sum
				// to 1.0, so the result stays within 0..255. Example: red,green,blue =
				// (100,200,50) gives 30+118+5.5, truncated to 153.
				NewPix = (int) (b * 0.3 + g * 0.59 + r * 0.11);

				bmp.setPixel(x, y, NewPix, NewPix, NewPix);
			}
		}
		return bmp;
	}
}
