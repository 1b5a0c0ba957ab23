/*
 * Receives registration outcome codes on the main thread and turns each into the next step for
 * RegisterActivity. Code 0 starts RegisterTask to log in. Codes 1 to 4 dismiss and clear the
 * activity's progress dialog and show a failure dialog, using message.obj as the string the dialog
 * mentions. Messages that arrive once the activity is finishing are dropped.
 */
package com.gardavik.livevideo.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.gardavik.livevideo.R;

final class RegisterHandler extends Handler {

    final RegisterActivity activity;

    RegisterHandler(RegisterActivity registeractivity) {
        activity = registeractivity;
    }

    public final void handleMessage(Message message) {
        // Checked first so no dialog or task is started for an activity that is closing.
        if (activity.isFinishing()) {
            Log.e("RegisterActivity", "tab activity is finished, return");
        } else {
            // obj is cast before the switch, so it must be a String or null for every code.
            String s = (String) message.obj;
            switch (message.what) {
            case 0:
                (new RegisterTask(this)).execute(new String[0]);
                break;
            case 1:
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                    activity.progressDialog = null;
                }
                // Code 1: the server could not be reached.
                CommonDialogActivity.showDialog(activity, "register_faield", activity.getString(R.string.connect_server_error), 1, null);
                break;
            case 2:
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                    activity.progressDialog = null;
                }
                // Codes 2 and 4 give the same dialog: obj followed by the already-registered text,
                // in mode 2 with obj as the extra.
                CommonDialogActivity.showDialog(activity, "register_faield", (new StringBuilder()).append(s).append(activity.getString(R.string.already_registered)).toString(), 2, s);
                break;
            case 3:
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                    activity.progressDialog = null;
                }
                // Code 3: the nickname is taken, shown in mode 1 with obj as the extra.
                CommonDialogActivity.showDialog(activity, "register_faield", activity.getString(R.string.nickname_already_register), 1, s);
                break;
            case 4:
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                    activity.progressDialog = null;
                }
                CommonDialogActivity.showDialog(activity, "register_faield", (new StringBuilder()).append(s).append(activity.getString(R.string.already_registered)).toString(), 2, s);
                break;
            default:
                // do nothing
            }
            super.handleMessage(message);
        }
    }
}
