/*
 * Reads the limit-details dialog and then starts the broadcast. After prepareShare, the
 * circletitle1 text goes to durationMinutes when chat_checkbox1 is checked, and the circletitle2
 * text goes to durationHours when chat_checkbox2 is checked.
 */
package com.gardavik.livevideo.activity;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.gardavik.livevideo.R;

final class ShareConfirmListener implements DialogInterface.OnClickListener {
    final LimitConfirmListener parent;
    final View view;

    ShareConfirmListener(LimitConfirmListener parent, View view) {
        this.parent = parent;
        this.view = view;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.parent.parent.activity.prepareShare();

        CheckBox countCheck = (CheckBox) view.findViewById(R.id.chat_checkbox1);
        CheckBox limitCheck = (CheckBox) view.findViewById(R.id.chat_checkbox2);

        EditText countText = (EditText) view.findViewById(R.id.circletitle1);
        // Blank fields default to 1, e.g. an empty second field with its box checked gives
        // durationHours = 1.
        String countLimit = "1";
        if ((countText.getText().toString() != null) && (!countText.getText().toString().trim().equals(""))) {
            countLimit = countText.getText().toString().trim();
        }
        String tmp = ((EditText) view.findViewById(R.id.circletitle2)).getText().toString();
        int limit = 1;
        if ((tmp != null) && (!tmp.trim().equals(""))) {
            try {
                // Text that is not a number keeps limit at 1, but a bad first field leaves
                // durationMinutes at its earlier value, which is -1 when LimitOptionsListener set
                // it.
                limit = Integer.parseInt(tmp);
            } catch (NumberFormatException e) {
                Log.w("direct", "Bad limit: " + tmp);
            }
        }
        if (limitCheck.isChecked()) {
            this.parent.parent.activity.durationHours = limit;
        }
        try {
            if (countCheck.isChecked()) {
                this.parent.parent.activity.durationMinutes = Integer.parseInt(countLimit);
            }
        } catch (NumberFormatException e) {
            Log.w("direct", "Bad count limit: " + countLimit);
        }
        // The broadcast starts whatever the boxes and parse results are.
        DirectBroadcastActivity.startBroadcast(this.parent.parent.activity);
    }
}
