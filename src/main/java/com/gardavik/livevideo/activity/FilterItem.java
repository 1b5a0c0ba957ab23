/*
 * Pairs a gallery icon resource with the ImageFilter it applies; a null filter means the picture
 * is shown unchanged.
 */
package com.gardavik.livevideo.activity;

import com.gardavik.filter.ImageFilter;

final class FilterItem
{

    final FilterAdapter adapter;
    public ImageFilter filter;
    public int imageResId;

    public FilterItem(FilterAdapter filteradapter, int i, ImageFilter imagefilter)
    {
        adapter = filteradapter;
        imageResId = i;
        filter = imagefilter;
    }
}
