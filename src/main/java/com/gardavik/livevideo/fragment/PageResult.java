/*
 * Holds a page number together with the list of videos loaded for it, both set once in the
 * constructor.
 */
package com.gardavik.livevideo.fragment;

import java.util.ArrayList;

final class PageResult
{
	int pageNumber;
	private ArrayList videos;

	public PageResult(int paramInt, ArrayList paramArrayList)
	{
		this.pageNumber = paramInt;
		this.videos = paramArrayList;
	}

	public final int getPageNumber()
	{
		return this.pageNumber;
	}

	public final ArrayList getVideos()
	{
		return this.videos;
	}
}
