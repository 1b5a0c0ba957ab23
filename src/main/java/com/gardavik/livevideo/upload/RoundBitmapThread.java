/*
 * Builds 75 by 75 thumbnails with rounded corners for a list of ChannelInfo items and stores them
 * in the static bitmapCache, keyed by channel title. When all items are done it sends one message
 * with what 0 to the handler. The cache is one HashMap shared by every instance, so entries
 * persist between runs and a repeated title replaces the earlier bitmap.
 */
package com.gardavik.livevideo.upload;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;

import com.gardavik.image.BitmapUtils;
import com.gardavik.model.ChannelInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class RoundBitmapThread extends Thread{
	public static final HashMap bitmapCache = new HashMap();

	List items = new ArrayList();
	int startIndex = 0;
	Bitmap srcBitmap = null;
	Bitmap maskBitmap = null;

	public Handler handler = null;
	int resultWhat = 0;

	public RoundBitmapThread(List items, Handler handler){
		this.items = items;
		this.resultWhat = 0;
		this.handler = handler;
	}

	@Override
	public final void run(){
		for(int i = this.startIndex; i < this.items.size(); ++i){
			ChannelInfo channel = (ChannelInfo)this.items.get(i);
			String key = channel.getTitle();
			this.srcBitmap = BitmapUtils.loadBitmap(channel.getPath());
			// Items whose image fails to load get no cache entry but do not stop the loop.
			if(this.srcBitmap != null){
				this.maskBitmap = Bitmap.createScaledBitmap(this.srcBitmap, 75, 75, false);
				HashMap cache = bitmapCache;
				Bitmap scaled = this.maskBitmap;
				// draw the scaled bitmap with rounded corners
				Bitmap rounded = Bitmap.createBitmap(scaled.getWidth(), scaled.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(rounded);
				Paint paint = new Paint();
				Rect rect = new Rect(0, 0, scaled.getWidth(), scaled.getHeight());
				RectF rectF = new RectF(rect);
				paint.setAntiAlias(true);
				canvas.drawARGB(0, 0, 0, 0);
				paint.setColor(0xff424242);
				canvas.drawRoundRect(rectF, 10.0F, 10.0F, paint);
				// SRC_IN keeps the picture only where the opaque rounded rectangle was drawn. The
				// corners outside the 10-pixel radius therefore stay transparent from the clear
				// above.
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
				canvas.drawBitmap(scaled, rect, rect, paint);
				cache.put(key, rounded);
			}
		}
		Message ms = Message.obtain();
		ms.what = this.resultWhat;
		this.handler.sendMessage(ms);
	}
}
