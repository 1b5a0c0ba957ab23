/*
 * Orders files by modification time, oldest first, so that trimCache can delete from the front of
 * the sorted array.
 */
package com.gardavik.livevideo.utils.image;

import java.io.File;
import java.util.Comparator;

/**
 * 
 * 文件年龄比较器.
 * </p>
 * <p>
 * 
 */
final class FileAgeComparator implements Comparator {
	final DiskImageCache owner;

	private FileAgeComparator(DiskImageCache paramDiskImageCache) {
		this.owner = paramDiskImageCache;
	}

	/**
	 * The byte argument is ignored; it only selects this package-visible constructor.
	 */
	FileAgeComparator(DiskImageCache diskImageCacheDummy, byte parameter) {
		this(diskImageCacheDummy);
	}

	/**
	 * 比较文件. <br>
	 */
	@Override
	public final int compare(Object file1, Object file2) {
		// 转型成文件
		File f1 = (File) file1;
		File f2 = (File) file2;
		// 越新越大
		return (f1.lastModified() > f2.lastModified()) ? 1
				: (f1.lastModified() == f2.lastModified()) ? 0 : -1;
	}
}
