/*
 * Handles the buttons of a shared dialog screen, with the confirm behavior chosen by the
 * activity's dialogType string. Both handled types reopen LoginActivity with
 * FLAG_ACTIVITY_CLEAR_TOP and pass extraInfo along. The email password-recovery type also tries to
 * open, in a browser, a mail site derived from extraInfo. Every tap, whatever the view or dialog
 * type, ends by finishing the dialog activity.
 */
package com.gardavik.livevideo.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.gardavik.livevideo.R;

/** 
 * @ClassName: CommonDialogClickListener 
 * @Description: simple class to describe common dialog button click operation.
 *
 */
final class CommonDialogClickListener implements View.OnClickListener {
	
	final CommonDialogActivity activity;
	
	CommonDialogClickListener(CommonDialogActivity ac) {
		this.activity = ac;
	}

	@Override
	public final void onClick(View v) {

		final int action = v.getId();
		switch (action) {
		case R.id.dialog_confirm:
			if (activity.dialogType.equals("register_faield")) {
				Intent intent = new Intent();
				intent.setClass(activity, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				if (activity.extraInfo != null) {
					intent.putExtra("extraInfo", activity.extraInfo);
				}
				activity.startActivity(intent);
				
			} else if (activity.dialogType.equals("find_pwd_success_by_email")) {
				Intent intent = new Intent();
				intent.setClass(activity, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				if (activity.extraInfo != null) {
					intent.putExtra("extraInfo", activity.extraInfo);
				}
				activity.startActivity(intent);
				
				Intent internet = new Intent();
				internet.setAction(Intent.ACTION_VIEW);  // 指定action
				Uri uri = Uri.parse("http://www.google.com");  
				if (activity.extraInfo != null) {
					String mailBox = "mail." + activity.extraInfo.substring(activity.extraInfo.indexOf("@")+1);
					uri = Uri.parse("http://" + mailBox);
					if ((activity.extraInfo.substring(activity.extraInfo.indexOf("@")+1)).contains("mail")) {
						uri = Uri.parse("http://www." + activity.extraInfo.substring(activity.extraInfo.indexOf("@")+1));
					}
				}
				internet.setData(uri);    
				internet.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
				try {
					activity.startActivity(internet);
				} catch (ActivityNotFoundException e) {
					// No stock browser: any browser may open the page.
					internet.setComponent(null);
					try {
						activity.startActivity(internet);
					} catch (ActivityNotFoundException e2) {
						e2.printStackTrace();
					}
				}
			}
			break;

		default:
			break;
		}
		
		activity.finish();
	}	
}
