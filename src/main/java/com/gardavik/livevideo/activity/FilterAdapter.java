/*
 * Adapter for SharePictureActivity's filter gallery. It holds five FilterItem entries in a fixed
 * order: grayscale, contrast, saturation, invert, then an original entry with a null filter.
 * getItem returns the ImageFilter at a position and SharePictureItemClickListener passes it to a
 * FilterTask. A null result, from the last entry or from an index past the end, makes that task
 * show the unfiltered picture.
 */
package com.gardavik.livevideo.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.gardavik.filter.ContrastFilter;
import com.gardavik.filter.GrayscaleFilter;
import com.gardavik.filter.InvertFilter;
import com.gardavik.filter.SaturationFilter;
import com.gardavik.livevideo.R;

import java.util.ArrayList;
import java.util.List;

public final class FilterAdapter extends BaseAdapter
{

    private Context context;
    private List filters;
    final SharePictureActivity activity;

    public FilterAdapter(SharePictureActivity sharepictureactivity, Context context1)
    {
        activity = sharepictureactivity;
        filters = new ArrayList();
        context = context1;
        filters.add(new FilterItem(this, R.drawable.blackwhite_filter, new GrayscaleFilter()));
        filters.add(new FilterItem(this, R.drawable.brightcontrast_filter, new ContrastFilter()));
        filters.add(new FilterItem(this, R.drawable.saturationmodity_filter, new SaturationFilter()));
        filters.add(new FilterItem(this, R.drawable.invert_filter, new InvertFilter()));
        // This entry must stay last: SharePictureItemClickListener treats positions below 4 as
        // edits, so the no-filter entry has to be at index 4.
        filters.add(new FilterItem(this, R.drawable.original, null));
    }

    public final int getCount()
    {
        return filters.size();
    }

    public final Object getItem(int i)
    {
        if(i < filters.size())
            return ((FilterItem)filters.get(i)).filter;
        else
            return null;
    }

    public final long getItemId(int i)
    {
        return (long)i;
    }

    /**
     * The recycled view is ignored; each call builds a new ImageView from the entry's icon
     * resource.
     */
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), ((FilterItem)filters.get(i)).imageResId);
        // Each cell is a sixth of the screen wide and a fixed 100 pixels high; on a 720 pixel wide
        // display that is 120 by 100.
        int width = context.getResources().getDisplayMetrics().widthPixels / 6;
        bitmap.recycle();
        ImageView imageview = new ImageView(context);
        imageview.setImageResource(((FilterItem)filters.get(i)).imageResId);
        imageview.setLayoutParams(new Gallery.LayoutParams(width, 100));
        imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return imageview;
    }
}
