/*
 * Pairs a label with a list of entries for the video details screen. Both are set once in the
 * constructor and only read afterwards.
 */
package com.gardavik.livevideo.activity;

import java.util.ArrayList;

final class VideoDetailsItemHolder
{
  final VideoDetailsActivity activity;
  private ArrayList entries;
  private String label;

  public VideoDetailsItemHolder(VideoDetailsActivity paramVideoDetailsActivity, String paramString, ArrayList paramArrayList)
  {
    this.activity = paramVideoDetailsActivity;
    this.label = null;
    this.entries = null;
    this.label = paramString;
    // The list is kept by reference, so later changes to the caller's list show up here.
    this.entries = paramArrayList;
  }

  public final ArrayList getEntries()
  {
    return this.entries;
  }

  public final String getLabel()
  {
    return this.label;
  }
}
