/*
 * Shows comment rows from ServerInfo items whose fields are reused: port holds the avatar path,
 * host the author, password the time, username the profile id and token the text. Each bind tags
 * the avatar view with its full path and loads it with a callback, so an image that arrives later
 * finds its view through listView by tag. Tapping the avatar opens that user's profile.
 */
package com.gardavik.livevideo.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.gardavik.livevideo.adapter.BaseListAdapter;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.config.AppConfig;
import com.gardavik.livevideo.utils.image.BitmapLoader;
import de.hdodenhof.circleimageview.CircleImageView;
import com.gardavik.livevideo.view.PullToRefreshListViewForScrollView;
import com.gardavik.model.ServerInfo;

import java.util.ArrayList;

//描述：评论的数据的适配器

public final class CommentListAdapter extends BaseListAdapter {
	Activity activity;
	PullToRefreshListViewForScrollView listView;
	BitmapLoader imageLoader;


	/**
	 * Forwards scroll events to listView and pauses the shared image loader during a touch scroll
	 * or fling.
	 */
	private AbsListView.OnScrollListener scrollListener = new ScrollListener(this);

	public CommentListAdapter(Activity act, ArrayList list, PullToRefreshListViewForScrollView listView_) {
		super(act, list);
		activity = act;
		listView = listView_;
		imageLoader = BitmapLoader.getInstance(act);

	}

	@Override
	public final View getView(int position, View v, ViewGroup parent) {

		CommentViewHolder viewHolder;
		if (v == null) {
			viewHolder = new CommentViewHolder(this);
			v = inflater.inflate(R.layout.video_comment_item, null);
			viewHolder.avatar = (CircleImageView) v.findViewById(R.id.comment_author_image);
			viewHolder.authorView = (TextView) v.findViewById(R.id.comment_author);
			viewHolder.timeView = (TextView) v.findViewById(R.id.comment_time);
			viewHolder.contentView = (TextView) v.findViewById(R.id.comment_content);
			v.setTag(viewHolder);
		} else {
			viewHolder = (CommentViewHolder) v.getTag();
		}
		
		ServerInfo comt = (ServerInfo) items.get(position);
		final String avatar = comt.getPort();
		final String author = comt.getHost();
		final String changeTime = comt.getPassword();
		final String profileId = comt.getUsername();
		final String content = comt.getToken();
		viewHolder.timeView.setText(changeTime);
		viewHolder.authorView.setText(author);
		viewHolder.contentView.setText(content);

		// The tag is the key that ImageLoadCallback looks up. Setting it before loadBitmap means a
		// recycled view now matches only this row's path, so a late image for the previous row
		// finds no view.
		final String avatarPath = (String) AppConfig.getSharedValue(21) + avatar;
		viewHolder.avatar.setTag(avatarPath);
		Bitmap bmp = imageLoader.loadBitmap(viewHolder.avatar, avatarPath, new ImageLoadCallback(this));
		// Null means no bitmap yet; the default portrait shows until the callback sets the loaded
		// one.
		if (bmp == null)
			bmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.default_portrait);
		viewHolder.avatar.setImageBitmap(bmp);

		// A new listener is made on each bind with the current row's profile id, so a recycled
		// view never opens the previous row's profile.
		final ProfileClickListener3 click = new ProfileClickListener3(this,profileId);
		viewHolder.avatar.setOnClickListener(click);

		return v;
	}



}
