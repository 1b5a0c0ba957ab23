/*
 * Handles the confirm button of the gift password dialog: it reads the typed password and starts a
 * UseGiftCardTask for the menu's video.
 */
package com.gardavik.livevideo.adapter;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.gardavik.livevideo.R;

final class GiftPasswordListener implements DialogInterface.OnClickListener {
    final MenuItemClickListener parent;
    final View view;

    GiftPasswordListener(final MenuItemClickListener parent, final View view) {
        this.parent = parent;
        this.view = view;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        final String password = ((EditText)view.findViewById(R.id.title_gift)).getText().toString();
        // Blank or whitespace-only input shows a toast and starts nothing.
        if (password == null || password.trim().equals("")) {
            Toast.makeText(parent.menu.adapter.activity, parent.menu.adapter.activity.getString(R.string.gift_password_null), Toast.LENGTH_SHORT).show();
            return;
        }
        // Sends the live flag as text and the password untrimmed, exactly as typed.
        new UseGiftCardTask(parent.menu.adapter).execute(new String[] { String.valueOf(parent.menu.liveFlag), password });
    }
}
