/*
 * Mutable holder for an image's source, server and thumbnail paths plus a file name and key. Every
 * field starts null, and only sourcePath and thumbPath have getters here.
 */
package com.gardavik.livevideo.model;

public final class PathHolder
{
	private String sourcePath; // 源图片存储路径
	private String targetPath; // 服务器存储路径
	private String thumbPath; // 缩略图存储路径
	private String fileName;
	private String key;

	public final String getSourcePath()
	{
		return sourcePath;
	}

	public final void setSourcePath(final String sourcePath)
	{
		this.sourcePath = sourcePath;
	}

	public final void setTargetPath(final String targetPath)
	{
		this.targetPath = targetPath;
	}

	public final String getThumbPath()
	{
		return thumbPath;
	}

	public final void setThumbPath(final String thumbPath)
	{
		this.thumbPath = thumbPath;
	}

	public final void setFileName(final String fileName)
	{
		this.fileName = fileName;
	}

	public final void setKey(final String key)
	{
		this.key = key;
	}
}
