/*
 * Reads the share limits from the dialog and starts a share in mode 0 with those limits as extra
 * arguments. The first argument is always the live flag. When either box is ticked, the count and
 * the duration in seconds follow, with -1 for the limit that is off.
 */
package com.gardavik.livevideo.adapter;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.utils.share.ShareMediaTask;

final class ShareDialogListener implements DialogInterface.OnClickListener {
    final LimitDialogListener parent;
    final View view;

    ShareDialogListener(final LimitDialogListener parent, final View view) {
        this.parent = parent;
        this.view = view;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        final CheckBox countLimitBox = (CheckBox)view.findViewById(R.id.chat_checkbox1);
        final CheckBox timeLimitBox = (CheckBox)view.findViewById(R.id.chat_checkbox2);
        final EditText countText = (EditText)view.findViewById(R.id.circletitle1);
        String count;
        // An empty or blank count becomes '1'. A typed count is passed on as text, without parsing
        // or trimming.
        if (countText.getText().toString() == null || countText.getText().toString().trim().equals("")) {
            count = "1";
        }
        else {
            count = countText.getText().toString();
        }
        String hoursText;
        // The hours field defaults to '1' in the same way.
        if ((hoursText = ((EditText)view.findViewById(R.id.circletitle2)).getText().toString()) == null || hoursText.trim().equals("")) {
            hoursText = "1";
        }
        // Parsed only when the time box is ticked. Text that is not an integer
        // closes the dialog without sharing.
        int hours = 0;
        if (timeLimitBox.isChecked()) {
            try {
                hours = Integer.parseInt(hoursText);
            } catch (NumberFormatException e) {
                return;
            }
        }
        final ShareMediaTask shareMediaTask = new ShareMediaTask(parent.parent.menu.adapter.activity, "", parent.parent.menu.videoId, 0, parent.parent.menu.previewPath, parent.parent.menu.videoAuthor);
        // With neither box ticked, the share goes out without limits and with only the live flag.
        if (!countLimitBox.isChecked() && !timeLimitBox.isChecked()) {
            shareMediaTask.execute(new String[] { String.valueOf(parent.parent.menu.liveFlag) });
            return;
        }
        if (!countLimitBox.isChecked() && timeLimitBox.isChecked()) {
            // Hours become seconds, so '2' gives 7200. The unticked count is sent as -1.
            shareMediaTask.execute(new String[] { String.valueOf(parent.parent.menu.liveFlag), "-1", String.valueOf(hours * 3600) });
            return;
        }
        if (countLimitBox.isChecked() && !timeLimitBox.isChecked()) {
            shareMediaTask.execute(new String[] { String.valueOf(parent.parent.menu.liveFlag), count, "-1" });
            return;
        }
        // Both boxes ticked sends the count and the seconds, for example '5' and '7200'.
        shareMediaTask.execute(new String[] { String.valueOf(parent.parent.menu.liveFlag), count, String.valueOf(hours * 3600) });
    }
}
