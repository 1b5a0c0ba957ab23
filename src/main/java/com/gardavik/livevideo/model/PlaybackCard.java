package com.gardavik.livevideo.model;

/**
 * Card for a recorded video, adding view, share and comment counts that start at zero.
 */
public final class PlaybackCard extends CardItem
{
    private int viewCount = 0;               // 观看次数
    private int shareCount = 0;              // 分享次数
    private int commentCount = 0;            // 评论次数

	public final int getViewCount()
	{
		return viewCount;
	}

	public final void setViewCount(int viewCount)
	{
		this.viewCount = viewCount;
	}

    public final int getShareCount()
    {
        return shareCount;
    }

    public final void setShareCount(int shareCount)
    {
        this.shareCount = shareCount;
    }

    public final int getCommentCount()
    {
        return commentCount;
    }

    public final void setCommentCount(int commentCount)
    {
        this.commentCount = commentCount;
    }

    public PlaybackCard(final int position, final int bitrate,
            final int total,
            final String token, final String streamUrl,
            final String location,
            final String userName, final String password,
            // 视频信息
            final String title2, final String subtitle,
            final int videoHeight, final int spacing,
            final int duration,
            final String channelName, final String mixChannelId,
            final String title) {
        // userName and password fill the cnName and enName slots, cell width is fixed at 2,
        // duration goes in as frameRate, playMode and status are both 1, and views and extra info
        // are null.
        super(position, bitrate, total,
            null,
            token, streamUrl, location,
            userName, password,
            title2, subtitle,
            2, videoHeight,
            spacing, duration, 1, 1,
            channelName, mixChannelId, title, null);
    }
}
