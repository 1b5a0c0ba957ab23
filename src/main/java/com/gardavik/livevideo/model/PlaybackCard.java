/*
 * Extends CardItem with counters, a comment list and playback details for a recorded video, all
 * plain fields changed through setters. Its constructor forwards to CardItem with null views, so
 * getViews on a playback card returns null. token, streamUrl and location arrive in CardItem's
 * author, URL and preview-picture slots. commentCount and commentsCount are stored independently,
 * so setting one does not update the other.
 */
package com.gardavik.livevideo.model;

import java.util.ArrayList;

public final class PlaybackCard extends CardItem
{
    private int viewCount = 0;               // 观看次数
    private int shareCount = 0;              // 分享次数
    private int commentCount = 0;            // 评论次数
    private String commentsCount = "0";      // 评论数（文本）
    private ArrayList comments;              // 评论列表
    private String rtspUrl;
    private String viewed;
    private boolean special;                 // shareModel 7 or 8: burn after reading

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

    public final String getCommentsCount()
    {
        return commentsCount;
    }

    public final void setCommentsCount(String commentsCount)
    {
        this.commentsCount = commentsCount;
    }

    public final ArrayList getComments()
    {
        return comments;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getComments.
     */
    public final void setComments(ArrayList comments)
    {
        this.comments = comments;
    }

    public final void setRtspUrl(String rtspUrl)
    {
        this.rtspUrl = rtspUrl;
    }

    public final void setViewed(String viewed)
    {
        this.viewed = viewed;
    }

    public final boolean isSpecial()
    {
        return special;
    }

    /**
     * The constructor never derives this from shareModel; it stays false until a caller sets it
     * here.
     */
    public final void setSpecial(boolean special)
    {
        this.special = special;
    }

    /**
     * The argument order differs from CardItem's: there are no tsLength, validFlag, integrity,
     * views or extraInfo parameters, and tsCount follows endTime directly.
     */
    public PlaybackCard(final int position, final int bitrate,
            final int total,
            final String token, final String streamUrl,
            final String location,
            final String title, final String description,
            // 视频信息
            final String uploadTime, final String endTime,
            final int tsCount, final int liveFlag,
            final int shareModel,
            final String longitude, final String latitude,
            final String videoLength) {
        // tsLength is fixed at 2, validFlag and integrity are both 1, and views and portrait are
        // null.
        super(position, bitrate, total,
            null,
            token, streamUrl, location,
            title, description,
            uploadTime, endTime,
            2, tsCount,
            liveFlag, shareModel, 1, 1,
            longitude, latitude, videoLength, null);
    }
}
