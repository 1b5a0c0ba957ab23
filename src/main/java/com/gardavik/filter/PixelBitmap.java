package com.gardavik.filter;

import android.graphics.Bitmap;

import java.nio.IntBuffer;

/**
 * 像素图，用于滤镜等
 */
public final class PixelBitmap {
	public Bitmap bitmap;
	/**
	 * Shared by all instances. It is created at the first bitmap's size and recreated when a
	 * bitmap of another size is read or when recycled. copyToBitmap needs this instance's pixel
	 * count to fit it.
	 */
	public static Bitmap sharedBitmap;

	@Override
	public final Object clone() {
		// Rereads pixels from the same Bitmap, so changes made by filters to pixels are not
		// carried into the clone.
		return new PixelBitmap(this.bitmap);
	}

	protected int[] pixels;
	private int width, height;
	private String format;

	/**
	 * 读取Bitmap像素
	 * 
	 * @param bmp
	 */
	public PixelBitmap(Bitmap bmp) {
		bitmap = bmp;
		format = "jpg";

		width = bmp.getWidth();
		height = bmp.getHeight();

		if (sharedBitmap == null || sharedBitmap.isRecycled()
				|| sharedBitmap.getWidth() != width
				|| sharedBitmap.getHeight() != height) {
			sharedBitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
		}

		loadPixels();
	}

	/**
	 * 加载Bitmap的像素到内存
	 */
	private void loadPixels() {
		pixels = new int[width * height];

		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

		// Swap red and blue channels, force full alpha
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int i = y * width + x;
				int b = 0;
				int g = 0;
				int r = 0;
				// After this loop, bits 16..23 hold the source blue and bits 0..7 the source red.
				// getRed and getBlue read these swapped positions, and copyToBitmap hands the
				// array to sharedBitmap in this order.
				r = (pixels[i] >> 16) & 0xff;
				g = (pixels[i] >> 8) & 0xff;
				b = pixels[i] & 0xff;

				int a = 0xff;

				pixels[i] = (a << 24 | b << 16 | g << 8 | r);
			}
		}
	}

	/**
	 * 设置pixels
	 * 
	 * @param x横坐标
	 * @param y纵坐标
	 * @param r红色R
	 * @param g绿色G
	 * @param b蓝色B
	 */
	public final void setPixel(int x, int y, int r, int g, int b) {
		// Channels are not masked. Each value must already be 0..255 or it spills into the
		// neighbouring byte.
		int A = 255;
		pixels[y * (bitmap.getWidth()) + x] = A << 24 | r << 16 | g << 8 | b;
	}

	public final void copyToBitmap() {
		IntBuffer buffer = IntBuffer.wrap(pixels);

		sharedBitmap.copyPixelsFromBuffer(buffer);

		buffer.clear();
	}

	public final int getRed(int x, int y) {

		return (pixels[y * width + x] & 0x00ff0000) >>> 16;
	}

	public final int getGreen(int x, int y) {

		return (pixels[y * width + x] & 0x0000ff00) >>> 8;
	}

	public final int getBlue(int x, int y) {

		return (pixels[y * width + x] & 0x000000ff);

	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	
	
}
