/*
 * Shows the activity's portraitBitmap in a dialog built from the dialog_photo_entry layout and
 * lets a touch on that layout cancel it.
 */
package com.gardavik.livevideo.activity;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.gardavik.livevideo.R;

final class PhotoPreviewClickListener implements View.OnClickListener {
	
	final ProfileEdit activity;
	
	PhotoPreviewClickListener(ProfileEdit activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		View imgView = LayoutInflater.from(activity).inflate(R.layout.dialog_photo_entry, null);
		final AlertDialog dialog = new AlertDialog.Builder(activity).create();
		ImageView img = (ImageView)imgView.findViewById(R.id.portrait_show);
		img.setImageBitmap(activity.portraitBitmap);
		dialog.setView(imgView);
		dialog.show();
		
		// The listener is set on the inflated layout rather than the dialog, so touching the shown
		// image cancels the dialog through DismissOnTouchListener.
		imgView.setOnTouchListener(new DismissOnTouchListener(this, dialog));
	}
}
