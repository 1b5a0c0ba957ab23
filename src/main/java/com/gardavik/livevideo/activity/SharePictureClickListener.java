/*
 * Handles clicks on SharePictureActivity's views by switching on the view id. The title bar
 * navigation deletes the temporary folder of a shared picture and closes the screen, and tapping
 * the image triggers the crop button. The position checkbox stays ticked only when a location is
 * known; otherwise a dialog offers a retry. Crop saves the current bitmap over the picture path
 * and starts cropping it. The title bar search layout saves the picture and writes or updates its
 * media info, then usually returns to MainFragmentActivity.
 */
package com.gardavik.livevideo.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.utils.MediaFileUtils;
import com.gardavik.image.BitmapUtils;
import com.gardavik.image.FileUtils;

import java.io.File;

final class SharePictureClickListener
    implements android.view.View.OnClickListener
{

    final SharePictureActivity activity;

    SharePictureClickListener(SharePictureActivity sharepictureactivity)
    {
        activity = sharepictureactivity;
    }

    public final void onClick(View view)
    {
        switch(view.getId())
        {
        default:
            return;

        case R.id.title_bar_navigation_layout: 
            // A picture received through a SEND intent lives in its own folder under a
            // six-character name such as "/1.jpg", so dropping six characters gives that folder:
            // "/d/1.jpg" becomes "/d".
            if(activity.action.equals("android.intent.action.SEND") && activity.picturePath != null)
                FileUtils.deleteFolder(activity.picturePath.substring(0, activity.picturePath.length() - 6));
            activity.finish();
            return;

        case R.id.share_image: 
            // Tapping the picture acts exactly like the crop button.
            activity.cutButton.performClick();
            return;

        case R.id.picture_edit_position_checkbox: 
            if(((CheckBox)view).isChecked())
            {
                // A null field and the literal text "null" both count as no location.
                if(activity.longitude != null && !activity.longitude.equals("null") && activity.latitude != null && !activity.latitude.equals("null"))
                {
                    ((CheckBox)view).setChecked(true);
                    return;
                }
                ((CheckBox)view).setChecked(false);
                (new AlertDialog.Builder(activity)).setTitle(activity.getString(R.string.failed_title)).setMessage(activity.getResources().getString(R.string.media_no_location)).setPositiveButton(R.string.confirm, new LocationRetryListener(this)).setNegativeButton(R.string.cancel, null).create().show();
                return;
            } else
            {
                ((CheckBox)view).setChecked(false);
                return;
            }

        case R.id.picture_cut: 
        {
            // The shown bitmap, filtered or not, is encoded and saved over picturePath first, so
            // the crop works on what the user sees.
            activity.imageBytes = BitmapUtils.toBytes(activity.bitmap);
            String s = (new StringBuilder("picPath=")).append(activity.picturePath).toString();
            // saveImage returning null means the save failed and cropping is skipped.
            activity.picturePath = MediaFileUtils.saveImage(activity.imageBytes, activity.picturePath, true);
            s = (new StringBuilder("picPath=")).append(activity.picturePath).toString();
            if(activity.picturePath == null)
            {
                Log.e("SharePictureActivity", "save bitmap to a temporary folder failed");
                return;
            }
            File file = new File(activity.picturePath);
            activity.cropImage(Uri.fromFile(file));
            return;
        }

        case R.id.title_bar_search_layout: 
        {
            // The shown bitmap is encoded first, so the saved file carries any filter that was
            // applied.
            activity.imageBytes = BitmapUtils.toBytes(activity.bitmap);
            // A "2.jpg" file is deleted here; for an unedited picture the path is then rewritten
            // to the sibling "1.jpg" in the same folder.
            if(activity.picturePath.endsWith("2.jpg"))
                (new File(activity.picturePath)).delete();
            // An edited picture is saved to a new file (null path), while an unedited one goes
            // back to its own path; a null result aborts with a toast.
            if(activity.edited)
            {
                activity.picturePath = MediaFileUtils.saveImage(activity.imageBytes, null, false);
                if(activity.picturePath == null)
                {
                    Toast.makeText(activity, activity.getString(R.string.save_pic_fail), Toast.LENGTH_SHORT).show();
                    return;
                }
            } else
            {
                if(activity.picturePath.endsWith("2.jpg"))
                    activity.picturePath = (new StringBuilder()).append(activity.picturePath.substring(0, activity.picturePath.length() - 6)).append("/1.jpg").toString();
                activity.picturePath = MediaFileUtils.saveImage(activity.imageBytes, activity.picturePath, false);
                if(activity.picturePath == null)
                {
                    Toast.makeText(activity, activity.getString(R.string.save_pic_fail), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // For the edit action, an edited picture gets new media info and opens
            // MainFragmentActivity, while an unedited one only updates its existing info and opens
            // MainFragmentActivity only when burnAfterReading is set. Any other action creates new
            // media info and opens MainFragmentActivity.
            if(activity.action.equals("com.gardavik.livevideo.action.PICTURE_EDIT_ACTION"))
            {
                if(activity.edited)
                {
                    if(activity.writeMediaInfo() == null)
                    {
                        Log.e("SharePictureActivity", "create media info failed");
                        return;
                    } else
                    {
                        // These extras open MainFragmentActivity at POS 3, POS_POS 0 and position
                        // 0, with shareMedia and updateLocalVideo set; all three navigation paths
                        // build the same set.
                        Intent intent = new Intent(activity, MainFragmentActivity.class);
                        intent.putExtra("POS", 3);
                        intent.putExtra("POS_POS", 0);
                        intent.putExtra("shareMedia", true);
                        intent.putExtra("updateLocalVideo", true);
                        intent.putExtra("position", 0);
                        activity.startActivity(intent);
                        activity.finish();
                        return;
                    }
                }
                if(activity.updateMediaInfo() == null)
                {
                    Log.e("SharePictureActivity", "update media info failed");
                    return;
                }
                // Without burnAfterReading the activity just finishes, returning to whatever
                // screen started it.
                if(activity.burnAfterReading)
                {
                    Intent intent = new Intent(activity, MainFragmentActivity.class);
                    intent.putExtra("POS", 3);
                    intent.putExtra("POS_POS", 0);
                    intent.putExtra("shareMedia", true);
                    intent.putExtra("updateLocalVideo", true);
                    intent.putExtra("position", 0);
                    activity.startActivity(intent);
                }
                activity.finish();
                return;
            }
            if(activity.writeMediaInfo() == null)
            {
                Log.e("SharePictureActivity", "create media info failed");
                return;
            } else
            {
                Intent intent = new Intent(activity, MainFragmentActivity.class);
                intent.putExtra("POS", 3);
                intent.putExtra("POS_POS", 0);
                intent.putExtra("shareMedia", true);
                intent.putExtra("updateLocalVideo", true);
                intent.putExtra("position", 0);
                activity.startActivity(intent);
                activity.finish();
                return;
            }
        }
        }
    }
}
