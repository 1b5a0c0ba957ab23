/*
 * Opens the VtcProfile screen from the adapter's activity, passing the profile id captured at bind
 * time as the userId extra.
 */
package com.gardavik.livevideo.adapter;

import android.content.Intent;
import android.view.View;

import com.gardavik.livevideo.activity.VtcProfile;

final class ProfileClickListener3 implements View.OnClickListener{

	final CommentListAdapter owner;
	final String profileId;
	
	ProfileClickListener3(CommentListAdapter commentListAdapter,String profId){
		this.owner = commentListAdapter;
		this.profileId = profId;
	}
	
	 @Override
     public final void onClick(View v){
    	 final Intent i = new Intent();
		 i.setClass(owner.activity, VtcProfile.class);
		 i.putExtra("userId", profileId);
		 owner.activity.startActivity(i);
    }
}
