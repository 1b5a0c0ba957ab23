/*
 * Makes skip advance the full count even when the wrapped stream's skip returns 0 early. In that
 * case it reads one byte instead and stops only at end of stream, so the total is below n only
 * there.
 */
package com.gardavik.livevideo.utils.image;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 
 * 跳过输入流弥补.
 * </p>
 * <p>
 */
final class SkipInputStream extends FilterInputStream {

	public SkipInputStream(InputStream is) {
		super(is);

	}

	/**
	 * 
	 * 跳过输入流.
	 * </p>
	 * <p>
	 */
	@Override
	public final long skip(long n) throws IOException {
		long total = 0;
		while (total < n) {
			long skipped = in.skip(n - total);
			if (skipped == 0) {
				if (read() < 0) {
					break;
				}
				skipped = 1;
			}
			total += skipped;
		}
		return total;
	}

}
