/*
 * Holds one listed video as a SessionConfig subclass. The constructor stores the list layout
 * (position, total, views) in its own fields and reuses inherited SessionConfig fields for several
 * video slots, so getAuthor, getUrl, getPreviewPic and getShareModel read token, streamUrl,
 * location and frameRate. Position, views, tsLength, tsCount and extraInfo are set only by the
 * constructor. The remaining upload and account fields start null, 0 or false and are filled later
 * by setters. Writing through an aliased setter such as setPreviewPic also changes what
 * SessionConfig code reads from that inherited field.
 */
package com.gardavik.livevideo.model;

import com.gardavik.model.SessionConfig;

/**
 * Session settings plus the layout of one card in a list: its position among total cards, its
 * media.info slots, and the views that show it.
 */
public class CardItem extends SessionConfig
{
	/**
	 * Set only by the constructor; with no setter, a card keeps the index it was built with.
	 */
	private int position;
	private int total;
	private CardViewHolder views;
	private String uploadTime;
    private String endTime;

	/**
	 * Constructor-only values; PlaybackCard always passes 2 for tsLength.
	 */
	private int tsLength;
    private int tsCount;

    private int liveFlag;
    private String extraInfo;

	/* 视频显示参数 */
	public final int getPosition()
	{
		return position;
	}

	public final int getTotal()
	{
		return total;
	}

    public final void setTotal(int total)
    {
        this.total = total;
    }

	public final CardViewHolder getViews()
	{
		return views;
	}

	/* 视频信息 */
    public final String getUploadTime()
    {
        return uploadTime;
    }

    public final void setUploadTime(String uploadTime)
    {
        this.uploadTime = uploadTime;
    }

    public final String getEndTime()
    {
        return endTime;
    }

    public final void setEndTime(String endTime)
    {
        this.endTime = endTime;
    }

    public final int getTsLength() {
		return tsLength;
	}

	public final int getTsCount() {
		return tsCount;
	}

    public final int getLiveFlag()
    {
        return liveFlag;
    }

    public final void setLiveFlag(int liveFlag)
    {
        this.liveFlag = liveFlag;
    }

    /**
     * The slots follow media.info: author, URL, previewPic, title, description, uploadTime,
     * endTime, tsLength, tsCount, liveFlag, shareModel, validFlag, integrity, longitude, latitude,
     * videolength and portrait. total is the server video id; author, URL and previewPic stay
     * readable as token, streamUrl and location, and shareModel as frameRate.
     * views may be null, as PlaybackCard passes.
     */
    public CardItem(final int position, final int bitrate, final int total,
		final CardViewHolder views,
		final String author, final String url, final String previewPic,
		final String title, final String description,
		final String uploadTime, final String endTime,
		final int tsLength, final int tsCount,
		final int liveFlag, final int shareModel,
		final int validFlag,
		final int integrity,
		final String longitude, final String latitude,  final String videoLength,
		final String extraInfo) {
        this.position = position;
        this.total = total;
        // bitrate is an inherited SessionConfig field, taken from the second argument.
        this.bitrate = bitrate;
		this.views = views;
        this.token = author;
        this.streamUrl = url;
        this.location = previewPic;
        this.title = title;
        this.description = description;
		this.uploadTime = uploadTime;
		this.endTime = endTime;
        this.tsLength = tsLength;
        this.tsCount = tsCount;
		this.liveFlag = liveFlag;
        // Because the share model lives in the inherited frameRate field, any code reading
        // frameRate on this object gets the share model, and setShareModel overwrites it.
        this.frameRate = shareModel;
        this.validFlag = validFlag;
        this.integrity = integrity;
        this.longitude = longitude;
        this.latitude = latitude;
        this.videoLength = videoLength;
        this.extraInfo = extraInfo;
	}

    /**
     * validFlag through videoLength are filled by the constructor above. cardNum through category
     * are set only by setters and start null or false.
     */
    private int validFlag;
    private int integrity;
    private String longitude;
    private String latitude;
    private String videoLength;
    private String cardNum;
    private String cardImagePath;
    /* 上传结果 */
    private String playUrl;
    private boolean uploaded;
    private String orderId;
    private String userId;
    private String category;

    /**
     * These aliases read inherited fields, so they return whatever SessionConfig code last stored
     * there as well.
     */
    public final String getAuthor() { return token; }

    public final String getUrl() { return streamUrl; }

    public final String getPreviewPic() { return location; }

    public final void setPreviewPic(String previewPic) { this.location = previewPic; }

    public final String getDescription() { return description; }

    public final String getVideoLength() { return videoLength; }

    public final void setVideoLength(String videoLength) { this.videoLength = videoLength; }

    public final int getShareModel() { return frameRate; }

    public final void setShareModel(int shareModel) { this.frameRate = shareModel; }

    public final int getValidFlag() { return validFlag; }

    /**
     * Parses text, so a non-numeric string such as "yes", or null, throws NumberFormatException
     * and leaves the old value in place.
     */
    public final void setValidFlag(String validFlag) { this.validFlag = Integer.parseInt(validFlag); }

    public final int getIntegrity() { return integrity; }

    public final void setIntegrity(int integrity) { this.integrity = integrity; }

    public final String getLongitude() { return longitude; }

    public final void setLongitude(String longitude) { this.longitude = longitude; }

    public final String getLatitude() { return latitude; }

    public final void setLatitude(String latitude) { this.latitude = latitude; }

    public final String getCardNum() { return cardNum; }

    public final void setCardNum(String cardNum) { this.cardNum = cardNum; }

    public final String getCardImagePath() { return cardImagePath; }

    public final void setCardImagePath(String cardImagePath) { this.cardImagePath = cardImagePath; }

    public final String getPlayUrl() { return playUrl; }

    public final void setPlayUrl(String playUrl) { this.playUrl = playUrl; }

    public final void setUploaded(boolean uploaded) { this.uploaded = uploaded; }

    public final String getOrderId() { return orderId; }

    public final String getUserId() { return userId; }

    public final void setUserId(String userId) { this.userId = userId; }

    public final String getCategory() { return category; }

    public final void setCategory(String category) { this.category = category; }
}
