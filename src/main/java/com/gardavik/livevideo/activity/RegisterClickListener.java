/*
 * Handles every click on the registration screen and drives its multi-step flow through fields on
 * RegisterActivity. The title bar either returns to login or steps back from the nickname step.
 * The switch link toggles between phone mode 0 and email mode 1. The main button either validates
 * the account and starts CheckAccountTask or, on the last step, validates the nickname and starts
 * RegisterThread. Steps are told apart by comparing shown texts (title, hint, button label) with
 * string resources, so changing those strings changes the branching.
 */
package com.gardavik.livevideo.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.upload.RegisterThread;

final class RegisterClickListener implements android.view.View.OnClickListener {

    final RegisterActivity activity;

    RegisterClickListener(RegisterActivity registeractivity) {
        activity = registeractivity;
    }

    public final void onClick(View view) {
        switch (view.getId()) {
        case R.id.title_bar_navigation_layout:
            // With the one-key-register title, back leaves for LoginActivity and finishes this
            // activity; with the nickname title, it returns to the previous step instead.
            if (activity.titleText.getText().toString().equals(activity.getString(R.string.one_key_register))) {
                Intent intent1 = new Intent();
                intent1.setClass(activity, LoginActivity.class);
                activity.startActivity(intent1);
                activity.finish();
            } else if (activity.titleText.getText().toString().equals(activity.getString(R.string.nickname))) {
                // back from the nickname step to the previous step
                activity.registerType = activity.attemptCount;
                // Restores the mode saved in attemptCount and refills the field with extraInfo,
                // the account entered before the nickname step.
                activity.updateRegisterMode();
                activity.accountInput.setText(activity.extraInfo);
            }
            break;
        case R.id.register_page_register_button: {
            // A "next step" label marks the account step; any other label means the final
            // registration step.
            if (((Button) view).getText().toString().equals(activity.getString(R.string.next_step))) {
                // extraInfo keeps the account for RegisterThread and for refilling the field on
                // back navigation.
                activity.extraInfo = activity.accountInput.getText().toString();
                String errorString;
                // The hint decides whether the input is checked as a phone number or as an email
                // address.
                if (activity.accountInput.getHint().toString().equals(activity.getString(R.string.input_phone_for_register))) {
                    errorString = RegisterActivity.validatePhone(activity.extraInfo, activity);
                    if (errorString != null) {
                        CommonDialogActivity.showDialog(activity, "register_faield", errorString, 1, null);
                    } else {
                        (new CheckAccountTask(activity, (byte) 0)).execute(new String[]{
                                activity.extraInfo, "phone"
                        });
                    }
                    // Ends the click here so the email branch below runs only in email mode.
                    break;
                }
                errorString = RegisterActivity.validateEmail(activity.extraInfo, activity);
                if (errorString != null) {
                    CommonDialogActivity.showDialog(activity, "register_faield", errorString, 1, null);
                } else {
                    (new CheckAccountTask(activity, (byte) 0)).execute(new String[]{
                            activity.extraInfo, "email"
                    });
                }
                break;
            }
            // On the final step, the field's text goes into userPassword, or generatedNickname if
            // the text is blank, and validateNickname checks that value.
            String input = activity.accountInput.getText().toString();
            if (input != null && !input.trim().equals("")) {
                activity.userPassword = input;
            } else {
                activity.userPassword = activity.generatedNickname;
            }
            String nicknameError = RegisterActivity.validateNickname(activity.userPassword, activity);
            if (nicknameError != null) {
                CommonDialogActivity.showDialog(activity, "register_faield", nicknameError, 1, null);
                break;
            }
            // The dialog is stored on the activity and cannot be cancelled, so it stays up until
            // RegisterHandler or RegisterTask dismisses it.
            activity.progressDialog = new ProgressDialog(activity);
            activity.progressDialog.setProgressStyle(0);
            activity.progressDialog.setTitle(activity.getString(R.string.register_to_server));
            activity.progressDialog.setIcon(null);
            activity.progressDialog.setIndeterminate(false);
            activity.progressDialog.setCancelable(false);
            activity.progressDialog.show();
            if (GlobalConfig.getInstance().isNetworkConnected()) {
                String s = (new StringBuilder("pass is ")).append(activity.userName).toString();
                // An account containing "@" is sent as an email with null as the second argument;
                // otherwise the trimmed phone is passed in both of the first two positions.
                if (activity.extraInfo.trim().contains("@")) {
                    (new RegisterThread(activity.extraInfo.trim(), null, activity.userName, GlobalConfig.getServerIp().trim(), activity.userPassword)).start();
                } else {
                    (new RegisterThread(activity.extraInfo.trim(), activity.extraInfo.trim(), activity.userName, GlobalConfig.getServerIp().trim(), activity.userPassword)).start();
                }
            } else {
                // Without a network, no thread starts and the dialog is dismissed at once.
                RegisterActivity.showToast(activity, activity.getString(R.string.register_failed_for_no_network));
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                }
            }
            break;
        }
        case R.id.change_register_type:
            // The link's label picks the mode: register_with_phone gives 0 and any other label
            // gives 1. The previous mode goes into attemptCount first.
            if (((TextView) (view)).getText().toString().equals(activity.getString(R.string.register_with_phone))) {
                activity.attemptCount = activity.registerType;
                activity.registerType = 0;
                activity.updateRegisterMode();
            } else {
                activity.attemptCount = activity.registerType;
                activity.registerType = 1;
                activity.updateRegisterMode();
            }
            break;
        default:
            break;
        }
    }
}
