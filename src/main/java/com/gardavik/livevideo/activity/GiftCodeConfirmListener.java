/*
 * Checks the invite code typed into the gift dialog and starts GiftCodeTask2 to send it. Empty
 * input gets a warning toast. Input that begins with "#" is decoded by BaseKeyCodec and
 * Base64-encoded before it is sent. Any other input is sent exactly as typed.
 */
package com.gardavik.livevideo.activity;

import android.content.DialogInterface;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.utils.BaseKeyCodec;

final class GiftCodeConfirmListener implements DialogInterface.OnClickListener {
    final ManagementMenuListener parent;
    final View view;

    GiftCodeConfirmListener(ManagementMenuListener paramVTabActivity, View paramView) {
        this.parent = paramVTabActivity;
        this.view = paramView;
    }

    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        // The hint is cleared before the text is read. The text is not trimmed, so surrounding
        // spaces are sent with the code.
        EditText editText = (EditText) this.view.findViewById(R.id.title_gift);
        editText.setHint("");
        String text = editText.getText().toString();
        if ((null == text) || (text.trim().equals(""))) {
            Toast.makeText(this.parent.activity, this.parent.activity
                    .getString(R.string.gift_password_null), Toast.LENGTH_SHORT).show();
            return;
        }
        if (text.startsWith("#")) {
            // The "#" marker is stripped before decoding. A null result means the code could not
            // be decoded, and nothing is sent.
            String realCode = new BaseKeyCodec(text.substring(1)).decode();
            if (realCode == null) {
                Toast.makeText(this.parent.activity, this.parent.activity.getString(R.string.invite_code_wrong), Toast.LENGTH_SHORT).show();
                return;
            }
            // Flag 0 is Base64.DEFAULT. The bytes come from getBytes() with the platform default
            // charset.
            text = Base64.encodeToString(realCode.getBytes(), 0);
        }

        new GiftCodeTask2(parent.activity, (byte) 0).execute(new String[]{text});
    }
}
