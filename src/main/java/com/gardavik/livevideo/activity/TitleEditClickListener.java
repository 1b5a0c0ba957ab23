/*
 * Opens an edit dialog for one video's title and description, prefilled with the values captured
 * when the list row was bound. Confirming hands this listener and the inflated view to
 * TitleSaveClickListener, which reads the edited text back from that same view. Cancel discards
 * the edits.
 */
package com.gardavik.livevideo.activity;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.gardavik.livevideo.R;

final class TitleEditClickListener implements View.OnClickListener {
    final VideoListAdapter adapter;
    final String title;
    final String description;
    final String url;
    final int position;

    TitleEditClickListener(VideoListAdapter videoListAdapter, String title,
            String description, String url, int position) {
        super();
        this.adapter = videoListAdapter;
        this.title = title;
        this.description = description;
        this.url = url;
        this.position = position;
    }

    public final void onClick(View v) {
        // A new view is inflated on every tap, so text typed into a cancelled dialog does not
        // carry over. The prefill always comes from the captured title and description, not from
        // earlier edits.
        View setTitleView = LayoutInflater.from(adapter.activity).inflate(R.layout.modifytitlelayout, null);
        EditText vidTitle = (EditText)setTitleView.findViewById(R.id.titleText);
        EditText vidDescription = (EditText)setTitleView.findViewById(R.id.descText);
        vidTitle.setText(title);
        vidDescription.setText(description);
        // The confirm handler needs both this listener, for url, position and the adapter, and the
        // view, to read the two EditText fields.
        new AlertDialog.Builder(adapter.activity)
                .setTitle(adapter.activity.getString(R.string.modify_property_title))
                .setView(setTitleView)
                .setPositiveButton(adapter.activity.getString(R.string.confirm),
                        new TitleSaveClickListener(this, setTitleView))
                .setNegativeButton(adapter.activity.getString(R.string.cancel), null)
                .create()
                .show();
    }
}
