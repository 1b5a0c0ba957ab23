package com.gardavik.livevideo.model;

import com.gardavik.model.SessionConfig;

/**
 * Session settings plus the layout of one card in a list: its position among total cards, its cell
 * size and spacing, and the views that show it.
 */
public class CardItem extends SessionConfig
{
	private int position;
	private int total;
	private CardViewHolder views;
	private String title2;
    private String subtitle;

	private int cellWidth;
    private int cellHeight;

    private int spacing;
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
    public final String getTitle2()
    {
        return title2;
    }

    public final void setTitle2(String title2)
    {
        this.title2 = title2;
    }

    public final String getSubtitle()
    {
        return subtitle;
    }

    public final void setSubtitle(String subtitle)
    {
        this.subtitle = subtitle;
    }

    public final int getCellWidth() {
		return cellWidth;
	}

	public final int getCellHeight() {
		return cellHeight;
	}

    public final int getSpacing()
    {
        return spacing;
    }

    public final void setSpacing(int spacing)
    {
        this.spacing = spacing;
    }

    /**
     * bitrate, token, streamUrl, location, the names, frameRate, playMode, status, the channel ids
     * and title are inherited from SessionConfig. views may be null, as PlaybackCard passes.
     */
    public CardItem(final int position, final int bitrate, final int total,
		final CardViewHolder views,
		final String token, final String streamUrl, final String location,
		final String cnName, final String enName,
		final String title2, final String subtitle,
		final int cellWidth, final int cellHeight,
		final int spacing, final int frameRate,
		final int playMode,
		final int status,
		final String channelName, final String mixChannelId,  final String title,
		final String extraInfo) {
        this.position = position;
        this.total = total;
        this.bitrate = bitrate;
		this.views = views;
        this.token = token;
        this.streamUrl = streamUrl;
        this.location = location;
        this.cnName = cnName;
        this.enName = enName;
		this.title2 = title2;
		this.subtitle = subtitle;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
		this.spacing = spacing;
        this.frameRate = frameRate;
        this.playMode = playMode;
        this.status = status;
        this.channelName = channelName;
        this.mixChannelId = mixChannelId;
        this.title = title;
        this.extraInfo = extraInfo;
	}
}
