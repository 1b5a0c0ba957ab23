/*
 * Handles the OK button of the gift-code dialog: it reads the code typed into title_gift and
 * either warns that it is blank or starts a GiftCodeTask for the activity's video.
 */
package com.gardavik.livevideo.activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.gardavik.livevideo.R;

final class GiftCodeDialogListener implements android.content.DialogInterface.OnClickListener {
    final Page1ClickListener owner;
    final View view;
    GiftCodeDialogListener(Page1ClickListener page1clicklistener, View view) {
        this.owner = page1clicklistener;
        this.view = view;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        String giftpass = ((EditText) view
                .findViewById(R.id.title_gift)).getText().toString();
        // A code of only spaces counts as blank. The task gets the video id first and the
        // untrimmed code second, the order redeemGiftCode reads.
        if (giftpass == null || giftpass.trim().equals("")) {
            // 礼品券密码为空,提示用户.
            Toast.makeText(this.owner.activity,
                    this.owner.activity.getString(R.string.gift_password_null),
                    Toast.LENGTH_SHORT).show();
        } else {
            (new GiftCodeTask(this.owner.activity, (byte) 0))
                    .execute(new String[]{
                            (new StringBuilder()).append(
                                    this.owner.activity.vid).toString(),
                            giftpass});
        }

    }
}
