/*
 * Opens an edit dialog for one local video, prefilled with the title and description captured when
 * its row was bound. Confirming hands the dialog view and this listener to ModifyConfirmListener,
 * which reads url and position back from it.
 */
package com.gardavik.livevideo.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.gardavik.livevideo.R;

final class EditInfoClickListener implements OnClickListener {
	
	final LocalVideoAdapter adapter;
	
	final String title;
	final String description;
	/**
	 * Directory of the video; the confirm step rewrites the media.info file inside it.
	 */
	final String url;
	final int position;
	
	EditInfoClickListener(LocalVideoAdapter adapter, String title, String description,String url, int position){
		this.adapter = adapter;
		this.title = title;
		this.description = description;
		this.url = url;
		this.position = position;
	}

     @Override
     public void onClick(View v) {
         LayoutInflater inflater = (LayoutInflater) adapter.owner.getContext().getSystemService(
                 Context.LAYOUT_INFLATER_SERVICE);
         // A new layout is inflated on every click. Edits left in a cancelled dialog are therefore
         // dropped, and the next opening again shows the captured title and description.
         View layout = inflater.inflate(R.layout.modifytitlelayout,null);
         EditText titleEdit = (EditText) layout.findViewById(R.id.titleText);
         EditText descEdit = (EditText) layout.findViewById(R.id.descText);
         titleEdit.setText(title);
         descEdit.setText(description);

         AlertDialog.Builder dialog = new AlertDialog.Builder(adapter.owner.getContext())
                 .setTitle(adapter.owner.getString(R.string.modify_property_title))
                 .setView(layout)
                 .setPositiveButton(adapter.owner.getString(R.string.confirm), new ModifyConfirmListener(this,layout))
                 .setNegativeButton(adapter.owner.getString(R.string.cancel), null);
         dialog.create().show();

     }

}
