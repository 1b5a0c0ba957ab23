/*
 * Handles UI messages for the profile screen and drops all of them once the activity is closing.
 * Codes 23 and 24 show the photo upload success or failure toast. Code 21 shows the cached
 * drawable as the portrait and starts PhotoUploadThread2. Code 22 shows portraitBitmap, or the
 * default portrait when it is null.
 */
package com.gardavik.livevideo.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.gardavik.image.BitmapUtils;
import com.gardavik.livevideo.R;

import org.apache.http.ParseException;


final class ProfileHandler extends Handler {
    final VtcProfile profile;

    ProfileHandler(VtcProfile paramVTabActivity) {
        this.profile = paramVTabActivity;
    }

    public final void handleMessage(Message paramMessage) {
        if (this.profile.isFinishing()) {
            Log.e("VtcProfile", "tab activity is finished, return");
            return;
        }
        BitmapDrawable bitmapDrawable1;
        switch (paramMessage.what) {
            case 23:
                Toast.makeText(this.profile, this.profile.getString(R.string.upload_photo_success), Toast.LENGTH_SHORT).show();
                break;
            case 24:
                Toast.makeText(this.profile, this.profile.getString(R.string.upload_photo_failed), Toast.LENGTH_SHORT).show();
                break;

            case 21:
                try {
                    // Slot 0 of drawableCache holds the new portrait. When it is null, the upload
                    // thread still starts with the old portraitBitmap.
                    if (VtcProfile.drawableCache.get(0) != null) {
                        bitmapDrawable1 = (BitmapDrawable) VtcProfile.drawableCache.get(0);
                        profile.portraitBitmap = bitmapDrawable1.getBitmap();
                        profile.portraitImage.setImageBitmap(profile.portraitBitmap);
                    }
                    new PhotoUploadThread2(profile, (byte) 0).start();
                } catch (ParseException localParseException) {
                    localParseException.printStackTrace();
                }
                break;

            case 22:
                // Without a loaded portrait, the default drawable is decoded and kept, so later
                // messages reuse it.
                if (profile.portraitBitmap == null) {
                    profile.portraitBitmap = BitmapUtils.decodeRawResource(profile.getResources(),
                            R.drawable.default_portrait);
                }
                this.profile.portraitImage.setImageBitmap(profile.portraitBitmap);
                break;
        }
        super.handleMessage(paramMessage);
    }
}
