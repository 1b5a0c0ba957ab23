/*
 * Shows the profile's portraitBitmap enlarged in a dialog when the portrait is tapped. Any touch
 * on the image view then closes the dialog through PhotoPreviewTouchListener.
 */
package com.gardavik.livevideo.activity;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.gardavik.livevideo.R;

final class PhotoPreviewClickListener2 implements View.OnClickListener {
    final VtcProfile profile;

    PhotoPreviewClickListener2(VtcProfile paramVTabActivity) {
        this.profile = paramVTabActivity;
    }

    public final void onClick(View paramView) {
        View localView = LayoutInflater.from(this.profile).inflate(R.layout.dialog_photo_entry, null);
        AlertDialog localAlertDialog = new AlertDialog.Builder(this.profile).create();
        ((ImageView) localView.findViewById(R.id.viewer)).setImageBitmap(this.profile.portraitBitmap);
        localAlertDialog.setView(localView);
        localAlertDialog.show();
        // The touch listener is attached after show, and it is given this dialog instance so that
        // it can cancel it.
        localView.setOnTouchListener(new PhotoPreviewTouchListener(this, localAlertDialog));
    }
}
