/*
 * Grid adapter over VCard items: each cell shows a square image sized from the screen width, and
 * the title view is filled but hidden. Thumbnails whose path starts with http: go through the
 * shared BitmapLoader with an ImageViewCallback; other paths are decoded from file. A placeholder
 * drawable shows whenever no bitmap is at hand, and each image click goes to a BlessClickListener
 * built with the row position.
 */
package com.gardavik.livevideo.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardavik.image.BitmapUtils;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.model.VCard;
import com.gardavik.livevideo.utils.image.BitmapLoader;

public final class ImageGridAdapter extends BaseListAdapter {

    /**
     * Shadows the inherited inflater; only this field is set by the constructor, and getView uses
     * it.
     */
    private LayoutInflater inflater = null;
	String label = null;
	boolean isSelectable = false;

    /**
     * The base list starts empty here; items arrive through addItems, and clearItems empties them
     * again.
     */
    public ImageGridAdapter(Context context, String label, boolean isSelectable) {
    	inflater = LayoutInflater.from(context);
        this.context = context;
        this.label = label;
        this.isSelectable = isSelectable;
    }

	@Override
	public final void setListView(AbsListView listView) {
		this.listView = listView;
	}

	public final void clearItems() {
		items.clear();
		notifyDataSetChanged();
	}
	
    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
    
    	SimpleViewHolder viewHolder = null;
    	
        if (null == convertView) {

        	// Requires the context to be an Activity; the size is computed only when a new cell is
        	// inflated, so recycled cells keep the size they were given.
        	Display display = ((Activity)context).getWindowManager().getDefaultDisplay(); 
        	int screenWidth = display.getWidth(); 
        	int dpGap = BitmapUtils.dipToPx(context, 5.0F);
        	// two columns with three gaps
        	int dpHeight = (screenWidth - dpGap*3)/2;
        	
        	convertView =  inflater.inflate(R.layout.index_grid_item, parent, false);
            
        	viewHolder = new SimpleViewHolder();
            viewHolder.titleView = (TextView)convertView.findViewById(R.id.tvIndexItemValue);
            viewHolder.iconView = (ImageView)convertView.findViewById(R.id.ivIndexItemimg);
            
            // Width and height are both the computed side, which makes the image square.
            RelativeLayout.LayoutParams liparams = new RelativeLayout.LayoutParams(dpHeight, dpHeight);
            viewHolder.iconView.setLayoutParams(liparams);
            
            convertView.setTag(viewHolder);
        } 
        else {
        	viewHolder = (SimpleViewHolder)convertView.getTag();
        }
        
        VCard info = (VCard)items.get(position);
        System.out.println("getView( "+position+" ) image:"+info.getFileName()+ 
        		" ImagePath: " + info.getPlayerPath() + " PreviewPath: " + info.getThumbnailPath());
        String titleString = info.getCardType();
         
        viewHolder.titleView.setText(titleString);
        viewHolder.titleView.setVisibility(View.GONE);
    	
        Bitmap bm = null;
        if(info.getThumbnailPath().startsWith("http:")){
	    	// The view is tagged with its URL so it can be found by tag once loading ends; a
	    	// recycled cell takes the new URL.
	    	viewHolder.iconView.setTag(info.getThumbnailPath());
	    	// loadBitmap may return a bitmap at once; a null return leaves the placeholder set
	    	// below.
	    	bm = BitmapLoader.getInstance(context).loadBitmap(viewHolder.iconView, info.getThumbnailPath(), 
	        		new ImageViewCallback(this));
        }else{
        	try{
        		// Any exception while decoding is printed and leaves bm null, so the placeholder
        		// is shown.
        		bm = BitmapFactory.decodeFile(info.getThumbnailPath());
        	}catch(Exception ex){
        		ex.printStackTrace();
        	}
        }
		
		if(null != bm){
			viewHolder.iconView.setImageBitmap(bm);
		}else{
			viewHolder.iconView.setImageResource(R.drawable.loadimage);
		}
		     
		// A new listener on each bind carries the current position, so a recycled cell reports its
		// present row.
		viewHolder.iconView.setOnClickListener(new BlessClickListener(ImageGridAdapter.this, position));

        return convertView;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }
}
