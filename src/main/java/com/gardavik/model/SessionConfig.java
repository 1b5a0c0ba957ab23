package com.gardavik.model;

import java.util.ArrayList;

/**
 * Plain holder for session settings with no validation. Setters store what they are given and
 * getters return it unchanged. setSegments keeps the caller's list reference rather than a copy.
 */
public class SessionConfig {
	protected String deviceName;
	protected int frameCount;
	protected String remark;
	protected String avatarUrl;
	protected String nickname;
	/**
	 * Public, and this class has only a getter for it, so callers assign it directly. It is 0
	 * until written.
	 */
	public int bitrate;
	protected String deviceId; // 设备ID
	/** 用户名 */
	protected String userName;
	/** 密码 */
	protected String password;
	/** 密钥 */
	protected String token;
	/** 服务器地址 */
	protected String serverAddress;
	/** 视频频道名称 */
	public String channelName;
	/**
	 * Public like channelName, so it can be set either directly or through setRoomId.
	 */
	public String roomId;
	protected String sessionKey;
	protected int frameRate;
	/** 标题 */
	protected String title;
	/** 描述 */
	protected String description;
	/** 位置 */
	protected String location;
	/**
	 * Only read here. Nothing in this class assigns it, so it stays 0 unless a subclass or caller
	 * in the package writes it.
	 */
	protected int quality;
	/** 音量 */
	protected int volume;
	/** 状态 */
	protected String status;
	/** 播放地址 */
	protected String streamUrl;

	/** 播放片段 */
	protected ArrayList segments;
	/** 扩展字段 */
	protected String extra;

	protected boolean enabled;
	
	/**
	 * getExtra and setExtra read and write this field, not the protected field named extra, so the
	 * two can differ.
	 */
	protected String extraText = null;

	/**
	 * Raw list with unchecked element type. Callers cast elements themselves, and it is null until
	 * setSegments is called.
	 */
	public final ArrayList getSegments() {
		return segments;
	}

	public final void setSegments(ArrayList segments) {
		this.segments = segments;
	}

	/**
	 * @return the avatarUrl
	 */
	public final String getAvatarUrl() {
		return avatarUrl;
	}

	/**
	 * @param avatarUrl
	 *            the avatarUrl to set
	 */
	public final void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	/**
	 * @return the nickname
	 */
	public final String getNickname() {
		return nickname;
	}

	/**
	 * @param nickname
	 *            the nickname to set
	 */
	public final void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * @return the deviceName
	 */
	public final String getDeviceName() {
		return deviceName;
	}

	/**
	 * @param deviceName
	 *            the deviceName to set
	 */
	public final void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	/**
	 * @return the frameCount
	 */
	public final int getFrameCount() {
		return frameCount;
	}

	/**
	 * @param frameCount
	 *            the frameCount to set
	 */
	public final void setFrameCount(int frameCount) {
		this.frameCount = frameCount;
	}

	/**
	 * 获取
	 */
	public final String getRemark() {
		return remark;
	}

	/**
	 * 设置
	 */
	public final void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * 视频质量：码率
	 */
	public final int getBitrate() {
		return bitrate;
	}

	/**
	 * @return the userName
	 */
	public final String getUserName() {
		return userName;
	}

	/**
	 * @param userName
	 *            the userName to set
	 */
	public final void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * @return the password
	 */
	public final String getPassword() {
		return password;
	}

	/**
	 * @param password
	 *            the password to set
	 */
	public final void setPassword(String password) {
		this.password = password;
	}

	/**
	 * @return the token
	 */
	public final String getToken() {
		return token;
	}

	/**
	 * @param token
	 *            the token to set
	 */
	public final void setToken(String token) {
		this.token = token;
	}

	/**
	 * @return the serverAddress
	 */
	public final String getServerAddress() {
		return serverAddress;
	}

	/**
	 * @param serverAddress
	 *            the serverAddress to set
	 */
	public final void setServerAddress(String serverAddress) {
		this.serverAddress = serverAddress;
	}

	/**
	 * @return the channelName
	 */
	public final String getChannelName() {
		return channelName;
	}

	/**
	 * @param channelName
	 *            the channelName to set
	 */
	public final void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public final String getRoomId() {
		return roomId;
	}

	public final void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	/**
	 * @return the sessionKey
	 */
	public final String getSessionKey() {
		return sessionKey;
	}

	/**
	 * @param sessionKey
	 *            the sessionKey to set
	 */
	public final void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	/**
	 * @return the title
	 */
	public final String getTitle() {
		return title;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public final void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public final void setDescription(String description) {
		// Stored only. This class has no matching getter.
		this.description = description;
	}

	/**
	 * @return the location
	 */
	public final String getLocation() {
		return location;
	}

	/**
	 * @param location
	 *            the location to set
	 */
	public final void setLocation(String location) {
		this.location = location;
	}

	/**
	 * @return the quality
	 */
	public final int getQuality() {
		return quality;
	}

	/**
	 * @return the volume
	 */
	public final int getVolume() {
		return volume;
	}

	/**
	 * @param volume
	 *            the volume to set
	 */
	public final void setVolume(int volume) {
		this.volume = volume;
	}

	/**
	 * @return the status
	 */
	public final String getStatus() {
		return status;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public final void setStatus(String status) {
		this.status = status;
	}

	/**
	 * @return the streamUrl
	 */
	public final String getStreamUrl() {
		return streamUrl;
	}

	/**
	 * @param streamUrl
	 *            the streamUrl to set
	 */
	public final void setStreamUrl(String streamUrl) {
		this.streamUrl = streamUrl;
	}

	/**
	 * @param extra
	 *            the extra to set
	 */
	public final void setExtra(String extra) {
		// Writes extraText. The field named extra is left as it was.
		this.extraText = extra;
	}

	/**
	 * @return the extra
	 */
	public final String getExtra() {
		return extraText;
	}

	/**
	 * @param enabled
	 *            the enable to set
	 */
	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * @return the enable
	 */
	public final boolean isEnabled() {
		return enabled;
	}

}
