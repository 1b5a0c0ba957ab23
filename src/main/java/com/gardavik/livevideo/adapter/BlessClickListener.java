/*
 * Opens the detail screen for one grid cell. On click it reads the VCard at the stored position in
 * the adapter's items and copies its number, paths, name and type into intent extras. It also adds
 * the adapter's label, when set, and its selectable flag, then starts BlessDetailsActivity for a
 * result with request code 0.
 */
package com.gardavik.livevideo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.gardavik.livevideo.activity.BlessDetailsActivity;
import com.gardavik.livevideo.model.VCard;

final class BlessClickListener implements View.OnClickListener{
    final ImageGridAdapter adapter;
    final int position;

    BlessClickListener(ImageGridAdapter adapter,int position) {
        this.adapter=adapter;
        this.position=position;
    }
    @Override
    public final void onClick(View v){
        Intent intent = new Intent();
        intent.setClass(adapter.context, BlessDetailsActivity.class);
        VCard card = (VCard) adapter.items.get(position);
        // Appending an empty string turns the card number into a String, so the detail screen
        // receives cardNum as a String extra.
        intent.putExtra("cardNum", card.getCardNum() + "");
        if (adapter.label != null)
            intent.putExtra("rvid", adapter.label);
        intent.putExtra("imagePath", card.getPlayerPath());
        intent.putExtra("previewPath", card.getThumbnailPath());
        intent.putExtra("name", card.getFileName());
        intent.putExtra("title", card.getCardType());
        intent.putExtra("isModifyBackground", adapter.isSelectable);
        ((Activity)adapter.context).startActivityForResult(intent, 0);
    }

}
