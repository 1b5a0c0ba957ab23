/*
 * Applies one image filter to the picture at SharePictureActivity.picturePath off the UI thread.
 * onPreExecute disables the filter gallery and shows the status view. doInBackground decodes the
 * file and runs the filter, and onPostExecute shows a non-null result and stores it as the
 * activity's bitmap before re-enabling the gallery and hiding the status view. A null filter
 * returns the decoded file as it is, and any exception yields null, which leaves the shown image
 * as it was.
 */
package com.gardavik.livevideo.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;

import com.gardavik.filter.ImageFilter;
import com.gardavik.filter.PixelBitmap;

public final class FilterTask extends AsyncTask
{

    final SharePictureActivity activity;
    private Activity context;
    private ImageFilter filter;

    public final Object doInBackground(Object params[])
    {
        return applyFilter();
    }

    protected final void onPostExecute(Object result)
    {
        result = (Bitmap)result;
        if(result != null)
        {
            super.onPostExecute(result);
            activity.shareImageView.setImageBitmap(((Bitmap) (result)));
            activity.bitmap = ((Bitmap) (result));
        }
        // Done even when the result is null, so a failed filter does not leave the gallery
        // disabled or the status view showing.
        activity.filterGallery.setEnabled(true);
        activity.filterStatusView.setVisibility(View.INVISIBLE);
    }

    public FilterTask(SharePictureActivity sharepictureactivity, Activity activity1, ImageFilter imagefilter)
    {
        activity = sharepictureactivity;
        filter = null;
        context = null;
        filter = imagefilter;
        context = activity1;
    }

    protected final void onPreExecute()
    {
        super.onPreExecute();
        activity.filterGallery.setEnabled(false);
        activity.filterStatusView.setVisibility(View.VISIBLE);
    }

    private Bitmap applyFilter()
    {
        PixelBitmap pixelbitmap = null;
        try
        {
            Bitmap bitmap = BitmapFactory.decodeFile(activity.picturePath);
            if(filter == null)
                return bitmap;
            pixelbitmap = new PixelBitmap(bitmap);
            pixelbitmap = filter.apply(pixelbitmap);
            pixelbitmap.copyToBitmap();
            // The result is read from the static PixelBitmap.sharedBitmap after copyToBitmap, not
            // from the object that apply returned.
            return PixelBitmap.sharedBitmap;
        }
        catch(Exception exception)
        {
            // On failure the shared output bitmap is recycled and cleared, releasing its memory
            // before null is returned.
            if(PixelBitmap.sharedBitmap != null && !PixelBitmap.sharedBitmap.isRecycled())
            {
                PixelBitmap.sharedBitmap.recycle();
                PixelBitmap.sharedBitmap = null;
                System.gc();
            }
            return null;
        }
        finally
        {
            // the working pixels are released whether or not the filter succeeded
            if(pixelbitmap != null && !pixelbitmap.bitmap.isRecycled())
            {
                pixelbitmap.bitmap.recycle();
                pixelbitmap.bitmap = null;
                System.gc();
            }
        }
    }
}
