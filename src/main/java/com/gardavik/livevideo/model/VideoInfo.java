/*
 * Plain mutable record for one recorded or remote video: where it lives, how it is described, when
 * and where it was recorded, and its capture format. Nothing is derived or validated; each setter
 * stores its argument as given, and fields never set stay null, 0 or 0.0f. timestamp and startTime
 * are separate fields, so setting one leaves the other unchanged, and the same holds for location
 * and the coordinates.
 */
package com.gardavik.livevideo.model;

public final class VideoInfo
{
	private String url;								// 远程视频的URL
	private String name;							// 名称
	private String thumbUrl;						// 视频的缩略图
	private String coverUrl;						// 视频的封面
	private String author;							// 视频作者
	private String summary;							// 简介
	private String category;					// 视频类别
	/**
	 * An int with no range check, unlike category, which is free text.
	 */
	private int level;                       // 视频级别
	private String remark;						// 备注
	private long timestamp;						// 录制开始时间戳
	private String startTime;					// 录制开始时间
	private String endTime;						// 录制结束时间
	private String location;					// 录制地点
	/**
	 * Stored as float, which keeps about five decimal places for values near 116, since the
	 * spacing between floats there is roughly 0.0000076.
	 */
	private float longitude;					// 经度
	private float latitude;						// 纬度
	/**
	 * Width, height and frame rate are plain ints with no range check, and each stays 0 until it
	 * is set.
	 */
	private int width;							// 录制视频分辨率宽度
	private int height;							// 录制视频分辨率高度
	private int frameRate;						// 录制帧率

	public final String getLocation() {
		return location;
	}

	public final void setLocation(String location) {
		this.location = location;
	}

	public final String getEndTime() {
		return endTime;
	}

	public final void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public final String getStartTime() {
		return startTime;
	}

	public final void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public final long getTimestamp() {
		return timestamp;
	}

	public final void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public final int getWidth() {
		return width;
	}

	public final void setWidth(int width) {
		this.width = width;
	}

	public final int getHeight() {
		return height;
	}

	public final void setHeight(int height) {
		this.height = height;
	}

	public final int getFrameRate() {
		return frameRate;
	}

	public final void setFrameRate(int frameRate) {
		this.frameRate = frameRate;
	}

	public final int getLevel() {
		return level;
	}

	public final void setLevel(int level) {
		this.level = level;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public final String getCoverUrl() {
		return coverUrl;
	}

	public final void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public final String getAuthor() {
		return author;
	}

	public final void setAuthor(String author) {
		this.author = author;
	}

	public final void setSummary(String summary) {
		this.summary = summary;
	}

	public final String getCategory() {
		return category;
	}

	public final void setCategory(String category) {
		this.category = category;
	}

	public final void setRemark(String remark) {
		this.remark = remark;
	}

	public final float getLongitude() {
		return longitude;
	}

	public final void setLongitude(float longitude) {
		this.longitude = longitude;
	}

	public final float getLatitude() {
		return latitude;
	}

	public final void setLatitude(float latitude) {
		this.latitude = latitude;
	}

	public final String getRemark() {
		return remark;
	}
}
