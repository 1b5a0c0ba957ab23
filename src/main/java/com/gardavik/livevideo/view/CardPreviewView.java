/*
 * Draws a supplied picture cropped to a centred 4:3 band, with a frame drawable painted over it,
 * both centred in the view. setImageBitmap stores the picture, onDraw decodes the frame lazily on
 * first use and lays both out, and clearImageBitmap drops both bitmaps so later draws do nothing
 * until a new picture is set.
 */
package com.gardavik.livevideo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.gardavik.livevideo.R;

public class CardPreviewView extends View{

	public CardPreviewView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public CardPreviewView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CardPreviewView(Context context) {
		super(context);
	}
	
	private Bitmap bitmap;
	private Bitmap bitmapBackground;
	private Rect frontRect = new Rect();
	private Rect backRect = new Rect();
	private Rect srcRect = new Rect();
	public void setImageBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		try{
			// Forces software rendering on API 11 and later.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if(bitmap == null)
			return;
		
		if(bitmapBackground == null){
			bitmapBackground = BitmapFactory.decodeResource(getResources(), R.drawable.card_film_gate);
			if(bitmapBackground == null){
				Log.e("CardPreviewView", "background bitmap resouce card_film_gate missing");
				return;
			}
		}
		
		int width = bitmapBackground.getWidth();
		int height = bitmapBackground.getHeight();
			
		// Centres the frame; when it is taller than the view, top is clamped to 0 and height
		// shrinks to the view height, while the width is kept.
		int left = (getWidth()-width)/2;
		int top = (getHeight()-height)/2;
		if(top < 0){
			Log.i("CardPreviewView", "Layout mesh, compress height");
			top = 0;
			height = getHeight();
		}
		
		// The picture fills the frame's bottom width*3/4 rows plus 4 pixels, e.g. a 400x360 frame
		// gives backTop = 360-300+4 = 64.
		int backTop = height-width*3/4 + 4;
		frontRect.set(left, top, left+width, top+height);
		backRect.set(left, backTop + top, left+width, top+height);

		int srcH = bitmap.getHeight();
		int srcW = bitmap.getWidth();
		// Crops the source to its central band of height srcW*3/4, e.g. 480x640 gives rows 140 to
		// 500.
		srcRect.set(0, (srcH-srcW*3/4)/2, srcW, (srcH+srcW*3/4)/2);
		// The picture is drawn first so the frame covers its edges.
		canvas.drawBitmap(bitmap, srcRect, backRect, null);
		canvas.drawBitmap(bitmapBackground, null, frontRect, null);
	}
	
	/**
	 * No invalidate is issued; the view blanks on its next redraw, and the frame is decoded again
	 * after a new picture is set.
	 */
	public void clearImageBitmap() {
		if(bitmap != null){
			bitmap = null;
			bitmapBackground = null;
		}
	}

}
