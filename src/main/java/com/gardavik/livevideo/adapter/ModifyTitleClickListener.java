/*
 * Opens an edit dialog prefilled with a video's current title and description. Confirming hands
 * the dialog view to ModifyTitleConfirmListener, which reads the edited text and submits it.
 */
package com.gardavik.livevideo.adapter;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.gardavik.livevideo.R;

final class ModifyTitleClickListener implements View.OnClickListener {
    final VideoListAdapter adapter;
    final String title;
    final String description;
    /**
     * Id, type and flag are passed through unchanged to the modify task.
     */
    final int videoId;
    final int type;
    final int flag;

    ModifyTitleClickListener(final VideoListAdapter videoListAdapter, final String title, final String description, final int videoId, final int type, final int flag) {
        adapter = videoListAdapter;
        this.title = title;
        this.description = description;
        this.videoId = videoId;
        this.type = type;
        this.flag = flag;
    }
    
    @Override
    public final void onClick(final View view) {
        // A fresh view is inflated on each tap, so edits left in a cancelled dialog do not carry
        // over.
        final View inflate = LayoutInflater.from(adapter.activity).inflate(R.layout.modifytitlelayout, null);
        final EditText titleText = (EditText)inflate.findViewById(R.id.titleText);
        final EditText descText = (EditText)inflate.findViewById(R.id.descText);
        titleText.setText(title);
        descText.setText(description);
        // Cancel has no listener, so it simply closes the dialog without sending any request.
        new AlertDialog.Builder(adapter.activity).setTitle(R.string.modify_property_title).setView(inflate).setPositiveButton(R.string.confirm, new ModifyTitleConfirmListener(this, inflate)).setNegativeButton(R.string.cancel, null).create().show();
    }
}
