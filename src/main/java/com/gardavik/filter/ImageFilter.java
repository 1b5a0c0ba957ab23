/*
 * Contract for filters that map a PixelBitmap to a result bitmap.
 */
package com.gardavik.filter;

public interface ImageFilter {
	public PixelBitmap apply(PixelBitmap bmp);
}
