/*
 * Adds an integer rank, fixed at construction, to a ChannelInfo built from title, subtitle, cover
 * image and channel id.
 */
package com.gardavik.livevideo.model;

import com.gardavik.model.ChannelInfo;

public final class RankedItem extends ChannelInfo
{
	private int rank = 0;													// 排位

	public RankedItem(String title, String subtitle, String coverImage, String channelId, int rank) {
		super(title, subtitle, coverImage, channelId);

		this.rank = rank;
	}

	public final int getRank()
	{
		return rank;
	}
}
