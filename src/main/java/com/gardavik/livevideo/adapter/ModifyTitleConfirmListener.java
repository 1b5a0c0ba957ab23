/*
 * Reads the edited title and description from the dialog, trims them and starts
 * ModifyVideoInfoTask with both the old and the new values.
 */
package com.gardavik.livevideo.adapter;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.gardavik.livevideo.R;

final class ModifyTitleConfirmListener implements DialogInterface.OnClickListener {
    final ModifyTitleClickListener parent;
    final View view;

    ModifyTitleConfirmListener(final ModifyTitleClickListener parent, final View view) {
        this.parent = parent;
        this.view = view;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        final EditText titleText = (EditText)view.findViewById(R.id.titleText);
        final EditText descText = (EditText)view.findViewById(R.id.descText);
        final String titleInput = titleText.getText().toString();
        final String descInput = descText.getText().toString();
        String newTitle;
        // Null text falls back to an empty string. Otherwise leading and trailing spaces are
        // dropped, so '  Trip ' becomes 'Trip'.
        if (titleInput != null) {
            newTitle = titleInput.trim();
        }
        else {
            newTitle = "";
        }
        String newDescription;
        if (descInput != null) {
            newDescription = descInput.trim();
        }
        else {
            newDescription = "";
        }
        // Argument order: video id, type, flag, old title, old description, new title, new
        // description, all as strings.
        new ModifyVideoInfoTask(parent.adapter).execute(new String[] { String.valueOf(parent.videoId), String.valueOf(parent.type), String.valueOf(parent.flag), parent.title, parent.description, newTitle, newDescription });
    }
}
