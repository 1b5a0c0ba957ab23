/*
 * Updates the management screen once PortraitLoader signals with message 22. It falls back to the
 * default image when no portrait was loaded, rounds it, and sets it as the settings button's left
 * icon. Then it calls VtcManagment.savePortrait for every message that gets that far.
 */
package com.gardavik.livevideo.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;


import com.gardavik.image.BitmapUtils;
import com.gardavik.livevideo.R;

final class PortraitHandler extends Handler {
    final VtcManagment activity;

    PortraitHandler(VtcManagment paramVtcTab) {
        this.activity = paramVtcTab;
    }

    public final void handleMessage(Message paramMessage) {
        if (paramMessage.what == 22) {
            // A failed download can leave portrait null, so the default drawable is used instead.
            if (this.activity.portrait == null) {
                this.activity.portrait = BitmapUtils.decodeRawResource(this.activity.getResources(),
                        R.drawable.default_portrait);
            }
            // A closing activity gets no icon update, but savePortrait below still runs.
            if (!this.activity.isFinishing()) {
                Bitmap localBitmap = VtcManagment.roundBitmap(this.activity.portrait);
                if (null == localBitmap) {
                    Log.e("VtcManagment", "bm1 is null");
                    return;
                }
                BitmapDrawable localBitmapDrawable = new BitmapDrawable(localBitmap);
                // The drawable is drawn at 100 by 100 whatever the bitmap's size;
                // setCompoundDrawables needs bounds set first.
                localBitmapDrawable.setBounds(0, 0, 100, 100);
                this.activity.personSettingsButton.setCompoundDrawables(localBitmapDrawable, null, null,
                        null);
            }
        }
        // The early return above skips both this call and savePortrait.
        super.handleMessage(paramMessage);
        VtcManagment.savePortrait(this.activity);
    }
}
