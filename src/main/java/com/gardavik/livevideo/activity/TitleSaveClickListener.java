/*
 * Saves an edited title and description. Both are trimmed and written into the media.info
 * properties file of the video's directory when that file exists. They are also copied into the
 * row's in-memory Properties, so the list redraws with the new text. The file is rewritten by
 * storing to a .tmp sibling and renaming it over the original.
 */
package com.gardavik.livevideo.activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;

import com.gardavik.livevideo.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

final class TitleSaveClickListener implements DialogInterface.OnClickListener {

    final View setTitleView;
    final TitleEditClickListener listener;

    TitleSaveClickListener(TitleEditClickListener titleEditClickListener, View setTitleView) {
        this.listener = titleEditClickListener;
        this.setTitleView = setTitleView;
    }

    public final void onClick(DialogInterface dialog, int which) {
        EditText vidTitle = (EditText)setTitleView.findViewById(R.id.titleText);
        EditText description = (EditText)setTitleView.findViewById(R.id.descText);
        String mVideoTitle = vidTitle.getText().toString();
        String mDescription = description.getText().toString();
        // Surrounding whitespace is removed, for example "  clip " is saved as "clip".
        if (mVideoTitle != null) {
            mVideoTitle = mVideoTitle.trim();
        } else {
            mVideoTitle = "";
        }
        if (mDescription != null) {
            mDescription = mDescription.trim();
        } else {
            mDescription = "";
        }
        File localcfg = new File(listener.url + "/media.info");
        // Without media.info nothing is written to disk, but the in-memory row is still updated
        // below, so the list shows the change anyway.
        if(localcfg.exists()) {
            try {
                // All existing keys are loaded first, so that only title and description change
                // when the file is stored back.
                Properties prop = new Properties();
                FileInputStream fin = new FileInputStream(localcfg);
                try {
                    prop.load(fin);
                } finally {
                    fin.close();
                }
                prop.setProperty("title", mVideoTitle);
                prop.setProperty("description", mDescription);
                // Writing to media.info.tmp and then renaming leaves the old file intact if
                // storing fails part way.
                File tmpcfg = new File(localcfg.getPath() + ".tmp");
                OutputStream fos = new FileOutputStream(tmpcfg);
                try {
                    prop.store(fos, "");
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    fos.close();
                    tmpcfg.delete();
                    throw e;
                }
                // A failed rename deletes the temp file and throws. Like every failure in this
                // block it is only printed, and the list below is still updated.
                if (!tmpcfg.renameTo(localcfg)) {
                    tmpcfg.delete();
                    throw new IOException("Could not replace " + localcfg);
                }
            } catch(Exception e){
                e.printStackTrace();
            }
        }
        listener.adapter.activity.localVideoList.setVisibility(View.GONE);
        // This relies on the list having header or footer views, since ListView only then wraps
        // its adapter in HeaderViewListAdapter.
        HeaderViewListAdapter hadapter = (HeaderViewListAdapter)listener.adapter.activity.localVideoList.getAdapter();
        VideoListAdapter videoListAdapter = (VideoListAdapter)hadapter.getWrappedAdapter();
        ((Properties) listener.adapter.activity.localVideos.get(listener.position)).setProperty("title", mVideoTitle);
        ((Properties) listener.adapter.activity.localVideos.get(listener.position)).setProperty("description", mDescription);
        // The two setProperty calls change the Properties object at the captured position in
        // localVideos. getView reads title and description from that object, so this redraw shows
        // the new text.
        videoListAdapter.notifyDataSetChanged();
        listener.adapter.activity.localVideoList.setVisibility(View.VISIBLE);
    }
}
