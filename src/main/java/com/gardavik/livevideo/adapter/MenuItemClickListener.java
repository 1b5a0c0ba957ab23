/*
 * Acts on the item picked from the more-menu list, using the video details held by the
 * MoreMenuClickListener that opened it. Index 0 opens the share-limit dialog, 1 and 2 start
 * sharing in modes 1 and 2, 3 opens the gift password dialog, and 4 starts CaptureActivity for
 * verification. Other indexes do nothing. Which labels sit at those indexes depends on the string
 * array the menu chose.
 */
package com.gardavik.livevideo.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.activity.CaptureActivity;
import com.gardavik.livevideo.utils.share.ShareMediaTask;

final class MenuItemClickListener implements DialogInterface.OnClickListener {
    final MoreMenuClickListener menu;

    MenuItemClickListener(final MoreMenuClickListener moreMenuClickListener) {
        menu = moreMenuClickListener;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        // Fetched before the switch for every item, but only items 1 and 2 pass it on. The title
        // is the loader's second argument.
        final Bitmap loadBitmap = menu.adapter.imageLoader.loadBitmap(null, menu.title, null);
        switch (which) {
            case 0: {
                final View inflate = LayoutInflater.from(menu.adapter.activity).inflate(R.layout.dialog_limit, null);
                // The radio button check4 is handed over so the limit listener can read its state
                // when the dialog is confirmed.
                new AlertDialog.Builder(menu.adapter.activity).setTitle(menu.adapter.activity.getString(R.string.app_name)).setView(inflate).setPositiveButton(R.string.setTitle_OK, new LimitDialogListener(this, (RadioButton)inflate.findViewById(R.id.check4))).setNegativeButton(R.string.setTitle_Cancel, null).create().show();
                break;
            }
            case 1: {
                new ShareMediaTask(menu.adapter.activity, loadBitmap, menu.videoId, 1, menu.previewPath, menu.videoAuthor).execute(new String[] { String.valueOf(menu.liveFlag) });
                break;
            }
            case 2: {
                new ShareMediaTask(menu.adapter.activity, loadBitmap, menu.videoId, 2, menu.previewPath, menu.videoAuthor).execute(new String[] { String.valueOf(menu.liveFlag) });
                break;
            }
            case 3: {
                final View inflate2 = LayoutInflater.from(menu.adapter.activity).inflate(R.layout.gift_dialog, null);
                new AlertDialog.Builder(menu.adapter.activity).setTitle(menu.adapter.activity.getString(R.string.set_gift_password)).setView(inflate2).setPositiveButton(R.string.setTitle_OK, new GiftPasswordListener(this, inflate2)).setNegativeButton(R.string.setTitle_Cancel, null).create().show();
                break;
            }
            case 4: {
                final Intent intent = new Intent();
                intent.setClass(menu.adapter.activity, CaptureActivity.class);
                // The live flag, not the video id, travels as the vid extra, together with type
                // verify.
                intent.putExtra("vid", menu.liveFlag);
                intent.putExtra("type", "verify");
                menu.adapter.activity.startActivity(intent);
                break;
            }
            default:
                break;
        }
    }
}
