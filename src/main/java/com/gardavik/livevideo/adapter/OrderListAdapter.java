/*
 * List adapter for orders stored as VideoInfo items whose generic fields carry order data:
 * receiver, phone, address, price, quantity, arrival time, pay status, image path, title, note,
 * order number, color and a bound flag. Each row's image URL is built from shared value 21 plus
 * the stored path and loaded through BitmapLoader with OrderImageCallback. The pay button gets an
 * OrderActionListener and is shown only when the list view's tag is paied and the vendor is not 2;
 * for vendor 0 or 3 its text and style follow the bound flag.
 */
package com.gardavik.livevideo.adapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardavik.livevideo.adapter.BaseListAdapter;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.config.AppConfig;
import com.gardavik.livevideo.model.VideoInfo;
import com.gardavik.livevideo.utils.image.BitmapLoader;
import com.gardavik.livevideo.view.PullToRefreshListView;

import java.util.ArrayList;

public final class OrderListAdapter extends BaseListAdapter{

	Activity activity;
	private BitmapLoader imageLoader;

	/**
	 * Hides the inherited listView field; OrderImageCallback reads this one to find image views by
	 * tag.
	 */
	PullToRefreshListView listView;
	/**
	 * The base constructor keeps data itself as the backing list.
	 */
	public OrderListAdapter(Activity activity, ArrayList data, PullToRefreshListView listview) {
		super(activity, data);
		this.activity = activity;
		imageLoader = BitmapLoader.getInstance(activity);
		this.listView = listview;
	}

	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
		OrderViewHolder holder = null;

		if(convertView == null){
			convertView = inflater.inflate(R.layout.order_item_layout, null);
			holder = new OrderViewHolder(this);
			holder.receiver = (TextView)convertView.findViewById(R.id.receiver);
			holder.phone = (TextView)convertView.findViewById(R.id.phone);
			holder.address = (TextView)convertView.findViewById(R.id.receive_address_value);
			holder.image = (ImageView)convertView.findViewById(R.id.imageview);
			holder.title = (TextView)convertView.findViewById(R.id.order_title);
			holder.price = (TextView)convertView.findViewById(R.id.price);
			holder.number = (TextView)convertView.findViewById(R.id.number);
			holder.arrivedTime = (TextView)convertView.findViewById(R.id.arrived_time);
			holder.color = (TextView)convertView.findViewById(R.id.order_color);
			holder.payButton = (Button)convertView.findViewById(R.id.pay_status_btn);
			holder.payStatus = (TextView)convertView.findViewById(R.id.pay_status);
			holder.number = (TextView)convertView.findViewById(R.id.number);
			holder.orderNum = (TextView)convertView.findViewById(R.id.order_num);
			holder.notes = (TextView)convertView.findViewById(R.id.pay_notes);
			convertView.setTag(holder);
		}else{
			holder = (OrderViewHolder) convertView.getTag();
		}

		// Items must be VideoInfo; any other type throws ClassCastException here.
		VideoInfo info = (VideoInfo)items.get(position);
		String receiver = info.getCoverUrl();
		String phone = info.getAuthor();
		String address = info.getCategory();

		// Order fields live in VideoInfo members with unrelated names, so whatever fills the list
		// must use this same mapping.
		float price = info.getLatitude();
		info.getLongitude();
		int number = info.getHeight();
		String arriveTime = info.getName();
		int payStatus = info.getLevel();
		info.getWidth();

		String startTime = info.getStartTime();// main picture path
		String title = info.getEndTime(); // product name;
		String note = info.getUrl();
		long orderNum = info.getTimestamp();
		String color = info.getRemark();   // color;
		int binded = info.getFrameRate();  // non-zero once the order is bound

		String picInfo = "main pic is " + startTime + "product name is " + title;

		// The list view's tag picks the button mode; only the string paied shows the pay button.
		String payOrder = (String) listView.getTag();
		/**
		 * 0: 未付款    1：已付款   2: 正在配送   3: 已送达*/
		holder.payStatus.setText(
				payStatus == 0 ? activity.getResources().getString(R.string.status_un_paied) :
					(payStatus == 1 ? activity.getResources().getString(R.string.status_paied) :
						(payStatus == 2 ? activity.getResources().getString(R.string.status_dispatching) :
							(payStatus == 3 ? activity.getResources().getString(R.string.status_finished) :
								null
							)
						)
					)
				);
		// As with the label above, the pay status picks the color: 0 red, 1 and 2 green, 3 light
		// gray; any other value gives a null label and color 0.
		holder.payStatus.setTextColor(
				payStatus == 0 ? activity.getResources().getColor(R.color.red) :
					(payStatus == 1 ? activity.getResources().getColor(R.color.text_green) :
						(payStatus == 2 ? activity.getResources().getColor(R.color.text_green) :
							(payStatus == 3 ? activity.getResources().getColor(R.color.text_gray_light) :
								0
							)
						)
					)
				);
		
		holder.number.setText("x" + number);
		holder.address.setText(address);
		
		holder.receiver.setText(activity.getResources().getString(R.string.order_receiver_title) + receiver);
		// Price is a float, so Java's float formatting applies: 12.5 shows as ￥12.5 and 12 as
		// ￥12.0.
		holder.price.setText("￥" + price);
		// A null or empty color, like a null or empty note below, shows the none string after the
		// label.
		if(color != null && !color.equals("")) {
			holder.color.setText(activity.getString(R.string.order_color) + color);
		} else {
			holder.color.setText(activity.getString(R.string.order_color) + activity.getString(R.string.none));
		}
		holder.phone.setText("" + phone);
		holder.arrivedTime.setText(arriveTime);
		holder.title.setText(title);
		if(note != null && !note.equals("")) {
			holder.notes.setText(activity.getString(R.string.order_note) + note);
		} else {
			holder.notes.setText(activity.getString(R.string.order_note) + activity.getString(R.string.none));
		}
		holder.orderNum.setText(activity.getString(R.string.order_number) + orderNum);
		holder.arrivedTime.setText(activity.getString(R.string.receive_time_title) + arriveTime);

		// set imageview
		String pathPre = (String) AppConfig.getSharedValue(21);
		// Every /LiveVideoServer/ in the stored path is removed before the shared prefix is
		// prepended. Example: prefix P and path /LiveVideoServer/img/a.jpg give Pimg/a.jpg.
		String path = startTime.replace("/LiveVideoServer/", "");
		String urlPath = pathPre + path;
		// Tagging with the URL lets OrderImageCallback find this view later; a recycled row takes
		// the new URL, so a late result for the old one finds no view.
		holder.image.setTag(urlPath);
		// A non-null return is shown at once; otherwise loadimage stays until the callback sets
		// the bitmap.
		Bitmap bmp = imageLoader.loadBitmap(holder.image, urlPath, new OrderImageCallback(this));
		if(null != bmp){
			holder.image.setImageBitmap(bmp);
		}else{
			holder.image.setImageResource(R.drawable.loadimage);
		}

		// A new listener on each bind carries this row's order number and position.
		OrderActionListener listener = new OrderActionListener(this, orderNum, position);
		holder.payButton.setOnClickListener(listener);

		// show pay or camera button
		if(payOrder != null && payOrder.equals("paied")) {
			// Same int-or-boolean vendor read as in OrderActionListener: a stored boolean true
			// counts as 1.
			SharedPreferences sp = (SharedPreferences) AppConfig.getSharedValue(6);
			int vendor = 0;
			try{
				vendor = sp.getInt("vendor", 0); 
			}catch(Exception ex){
				ex.printStackTrace();
				boolean isHost = sp.getBoolean("vendor", false);
				vendor = isHost ? 1 : 0;
			}
	    	
	    	// Vendor 2 never sees the button; vendor 1 sees it without any change to its text or
	    	// style here.
	    	if(vendor == 2) {
		    	holder.payButton.setVisibility(View.INVISIBLE);
	    	} else {
		    	holder.payButton.setVisibility(View.VISIBLE);
		    	if(vendor == 0 || vendor == 3) {
			    	// A bound order, marked by a non-zero frame rate, offers re-capture on a
			    	// filled blue background; an unbound one offers capture with blue text on the
			    	// button_style2 background.
			    	if(binded != 0) {
			    		holder.payButton.setText(activity.getString(R.string.tab_recamera));
			    		holder.payButton.setTextColor(activity.getResources().getColor(R.color.white));
			    		holder.payButton.setBackgroundColor(activity.getResources().getColor(R.color.text_blue));
			    	} else {
			    		holder.payButton.setText(activity.getString(R.string.tab_camera));
			    		holder.payButton.setTextColor(activity.getResources().getColor(R.color.text_blue));
			    		holder.payButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.button_style2));
			    	}
		    	}
	    	}
		} else {
	    	holder.payButton.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

}
