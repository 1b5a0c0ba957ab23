/*
 * Handles the choice in the share-type list. which is stored as shareType; unless the broadcast
 * already started directly, types 0, 1 and 3 start it at once and type 2 first asks for a viewing
 * limit. When directStart is set, any choice only starts sharing.
 */
package com.gardavik.livevideo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import com.gardavik.livevideo.R;

final class LimitOptionsListener implements DialogInterface.OnClickListener {
    final DirectBroadcastActivity activity;

    LimitOptionsListener(DirectBroadcastActivity directActivity) {
        this.activity = directActivity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.activity.shareType = which;
        if (!this.activity.directStart) {
            // A which value outside 0 to 3 only sets shareType.
            switch (which) {
                case 2:
                    // -1 marks both limits as unset; later dialogs overwrite them only for checked
                    // boxes with usable numbers.
                    this.activity.durationHours = -1;
                    this.activity.durationMinutes = -1;
                    View limitView = LayoutInflater.from(this.activity).inflate(R.layout.dialog_limit, null);
                    limitView.findViewById(R.id.radioGroupLimit);
                    // The confirm listener keeps this radio button so it can read its checked
                    // state when OK is pressed.
                    final RadioButton button = (RadioButton) limitView.findViewById(R.id.check4);
                    new AlertDialog.Builder(this.activity)
                            .setTitle(this.activity.getString(R.string.app_name))
                            .setView(limitView)
                            .setPositiveButton(R.string.setTitle_OK, new LimitConfirmListener(this, button))
                            .setNegativeButton(R.string.setTitle_Cancel, new LimitCancelListener(this))
                            .create().show();
                    break;
                case 0:
                case 1:
                case 3:
                    DirectBroadcastActivity.startBroadcast(this.activity);
                    break;
            }
        } else {
            this.activity.startSharing();
        }
    }
}
