/*
 * Applies the edited title and description when the edit dialog is confirmed. It first writes them
 * into media.info in the video directory, then into the in-memory Properties at the captured
 * position, and then redraws the list. The file update and the list update are independent. A
 * missing media.info or a failed write still changes the title and description shown in the list.
 */
package com.gardavik.livevideo.fragment;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;

import com.gardavik.livevideo.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Properties;

final class ModifyConfirmListener implements DialogInterface.OnClickListener {
	
	final EditInfoClickListener listener;
	final View dialogView;
	
	ModifyConfirmListener(EditInfoClickListener listener, View view) {
		this.listener = listener;
		dialogView = view;
	}

         @Override
         public void onClick(DialogInterface arg0, int arg1) {
             EditText titleEdit = (EditText) dialogView.findViewById(R.id.titleText);
             EditText descEdit = (EditText) dialogView.findViewById(R.id.descText);
             String newTitle = titleEdit.getText().toString();
             String newDescription = descEdit.getText().toString();
             // Input is trimmed, so "  clip " becomes "clip"; whitespace-only input also ends up
             // as an empty string.
             if (newTitle != null && !newTitle.equals("")) {
                 newTitle = newTitle.trim();
             } else {
                 newTitle = "";
             }
             if (newDescription != null && !newDescription.equals("")) {
                 newDescription = newDescription.trim();
             } else {
                 newDescription = "";
             }
             File file = new File(listener.url + "/media.info");
             // Without media.info nothing is written to disk; only the displayed entry changes
             // below.
             if (file.exists()) {
                 Properties properties = new Properties();
                 try {

                     // The whole file is loaded first so that keys other than title and
                     // description survive the rewrite. Properties.store then writes every key
                     // back, plus a timestamp comment line.
                     FileInputStream fis = new FileInputStream(file);
                     try {
                         properties.load(fis);
                     } finally {
                         fis.close();
                     }
                     properties.setProperty("title", newTitle);
                     properties.setProperty("description", newDescription);
                     OutputStream fos = new FileOutputStream(file);
                     try {
                         properties.store(fos, "");
                         fos.flush();
                     } finally {
                         fos.close();
                     }
                 } catch (Exception e) {
                     e.printStackTrace();
                 }
             }
             // The list is hidden while its data changes and shown again after
             // notifyDataSetChanged.
             listener.adapter.owner.videoList.setVisibility(View.GONE);
             LocalVideoAdapter adapter = (LocalVideoAdapter) ((HeaderViewListAdapter) listener.adapter.owner.videoList
                     .getAdapter()).getWrappedAdapter();
             // position was captured when the row was bound. If the list has been reloaded since
             // then, it may refer to a different entry.
             listener.adapter.owner.localVideos.get(listener.position).setProperty("title", newTitle);
             listener.adapter.owner.localVideos.get(listener.position).setProperty(
                     "description", newDescription);
             adapter.notifyDataSetChanged();
             listener.adapter.owner.videoList.setVisibility(View.VISIBLE);
         }
}
