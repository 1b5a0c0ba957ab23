/*
 * Hands a late avatar to whichever comment-list view carries the path as its tag; if no view
 * matches, the bitmap is dropped.
 */
package com.gardavik.livevideo.adapter;

import android.graphics.Bitmap;

import com.gardavik.livevideo.utils.image.LoadCallback;
import de.hdodenhof.circleimageview.CircleImageView;

final class ImageLoadCallback implements LoadCallback{
	
	final CommentListAdapter owner;
	
	ImageLoadCallback(CommentListAdapter commentListAdapter){
		this.owner = commentListAdapter;
	}
	
	@Override
	public final void onBitmapLoaded(Bitmap bmp, String path){
		final CircleImageView avatar = (CircleImageView)owner.listView.findViewWithTag(path);
		if(avatar != null && bmp != null)
		   avatar.setImageBitmap(bmp);
	}

}
