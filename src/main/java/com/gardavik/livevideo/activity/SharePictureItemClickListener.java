/*
 * Starts a FilterTask for the tapped filter unless one is already running, which a visible
 * filterStatusView shows.
 */
package com.gardavik.livevideo.activity;

import android.view.View;
import android.widget.AdapterView;

import com.gardavik.filter.ImageFilter;

final class SharePictureItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    final SharePictureActivity activity;

    SharePictureItemClickListener(SharePictureActivity sharepictureactivity)
    {
        activity = sharepictureactivity;
    }

    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        if(activity.filterStatusView.getVisibility() != View.VISIBLE)
        {
            ImageFilter imagefilter = (ImageFilter)activity.filterAdapter.getItem(i);
            (new FilterTask(activity, activity, imagefilter)).execute(new Void[0]);
            // Positions 0 to 3 are real filters and mark the picture edited; the original entry at
            // 4 clears the flag only when the path ends in "1.jpg", and otherwise leaves it as it
            // was.
            if(i < 4)
                activity.edited = true;
            else
            if(activity.picturePath.endsWith("1.jpg"))
                activity.edited = false;
        }
    }
}
