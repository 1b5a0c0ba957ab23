/*
 * Opens a contact's details on click. A portrait click on a row with status contacter views the
 * stored contact Uri, and every other click opens VtcProfile for the user id.
 */
package com.gardavik.livevideo.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.activity.VtcProfile;

final class ProfileClickListener4 implements View.OnClickListener {
	final ChatListAdapter adapter;
	final String status;
	final Uri contactUri;
	final String userId;
	final String telephone;

	ProfileClickListener4(ChatListAdapter adapter, String status, Uri contactUri, String userId, String telephone) {
		this.adapter = adapter;
		this.status = status;
		this.contactUri = contactUri;
		this.userId = userId;
		this.telephone = telephone;
	}
	
	public final void onClick(View view) {
		// A null status falls through to the profile branch.
		if (view.getId() == R.id.chat_portrait && status != null
				&& status.equals("contacter")) {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			intent.setData(contactUri);
			adapter.activity.startActivity(intent);
		} else {
			Intent intent = new Intent();
			intent.setClass(adapter.activity, VtcProfile.class);
			intent.putExtra("userId", userId);
			// The telephone is added only when it is non-null and non-empty, so VtcProfile may
			// receive the user id alone.
			if (telephone != null && !telephone.equals(""))
				intent.putExtra("telephone", telephone);
			adapter.activity.startActivity(intent);
		}
}
}
