/*
 * Shows one tab of orders, chosen by the "order_type" argument, in a pull-to-refresh list whose
 * behaviour depends on the stored "vendor" preference. A pull runs OrderRefreshListener, which
 * resets page to 1. For vendor 2, a load-more first increments page. Each OrderLoadTask builds its
 * URL with buildOrderUrl, parses it with loadOrders in the background and updates the shared
 * orders list. RefreshHandler2 ends a spinner that is still running after ten seconds.
 */
package com.gardavik.livevideo.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.activity.StringPair;
import com.gardavik.livevideo.adapter.OrderListAdapter;
import com.gardavik.livevideo.config.AppConfig;
import com.gardavik.livevideo.model.VideoInfo;
import com.gardavik.livevideo.utils.cache.CacheExpiry;
import com.gardavik.livevideo.utils.cache.CacheUtils;
import com.gardavik.livevideo.view.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class OrderFragment extends Fragment {

	PullToRefreshListView listView;
		
	OrderListAdapter adapter;
	
	String orderType = null;
	
	/**
	 * Set to 1 by each refresh and incremented before a load-more. OrderLoadTask decrements it
	 * when a status is reported and it is above 1.
	 */
	int page = 0;
	
	/**
	 * True until the first refresh. For vendors other than 1 and 2, that refresh reads the cache
	 * first.
	 */
	boolean firstLoad = true;
	
	/**
	 * The adapter and every OrderLoadTask share this instance, and tasks clear or append to it, so
	 * it must never be replaced.
	 */
	ArrayList orders = new ArrayList();
	
	private PullToRefreshListView.OnRefreshListener refreshListener = new OrderRefreshListener(this);
	
	private PullToRefreshListView.OnLoadMoreListener loadMoreListener = new OrderLoadMoreListener(this);
	
	View rootView;
	
	Handler handler;

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		Bundle args = getArguments();
		super.onCreate(savedInstanceState);
		if (args != null) {
			orderType = args.getString("order_type");
		}
		String logText = orderType + "oncreate()";
	}

	@Override
	public final void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Only an empty tab refreshes when shown, and it does so through a delayed post rather
		// than inside this callback.
		if (isVisibleToUser) {
			if (orders == null || orders.size() == 0) {
				new Handler().postDelayed(new DelayedRefreshTask(this), 100);
			}
		}
	}
	
	@Override
	public final View onCreateView(LayoutInflater infalter, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = LayoutInflater.from(getActivity()).inflate(R.layout.order_fragment_layout, null);
			listView = (PullToRefreshListView)rootView.findViewById(R.id.orderlist);
			listView.setTag(orderType);
			listView.setonRefreshListener(refreshListener);
			
			// "vendor" may be stored as an int or a boolean. getInt throws on a boolean, and the
			// fallback maps true to 1 and false to 0.
			SharedPreferences preferences = (SharedPreferences)AppConfig.getSharedValue(6);
			int isVendor = 0;
			try {
				isVendor = preferences.getInt("vendor", 0);
			} catch (Exception e) {
				e.printStackTrace();
				isVendor = preferences.getBoolean("vendor", false) ? 1 : 0;
			}
			// Only vendor 2 can load pages beyond the first.
			if (isVendor == 2) {
				listView.setOnLoadMoreListener(loadMoreListener);
			}
			
			adapter = new OrderListAdapter(getActivity(), orders, listView);
			listView.setAdapter(adapter);
			handler = new RefreshHandler2(this);
		} else {
			ViewGroup parent = (ViewGroup)rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}
	
	protected final boolean isFragmentHidden() {
		return isHidden();
	}

	/**
	 * Never returns null. Status is null on success or a parse failure, "0" on a cache miss, "2"
	 * on a failed request or a response keyed "cache", and "3" on an empty or missing list. Orders
	 * are non-null only when entries were parsed.
	 */
	public static OrderResult loadOrders(String url, boolean useLocalCache) {
		ArrayList result = new ArrayList();
	
		StringPair read = null;
		if (useLocalCache) {
			String json =  CacheUtils.readCache(url, CacheExpiry.CONFIG_CACHE_NO_TIMEOUT);
			read = new StringPair("", json);
		} else {
			read = VideoListFragment.fetchVideoResponse(url);			
		}
		String json = read.getValue();
		OrderResult orderResult = null;
		
		if (json == null) {
			orderResult = useLocalCache ? new OrderResult("0", null) : new OrderResult("2", null);
		} 
		else {
			try{
				JSONObject jo = new JSONObject(json);
				SharedPreferences preferences = (SharedPreferences)AppConfig.getSharedValue(6);
				
				int isVendor = 0;
				try {
					isVendor = preferences.getInt("vendor", 0);
				} catch (Exception e) {
					e.printStackTrace();
					isVendor = preferences.getBoolean("vendor", false) ? 1 : 0;
				}
				JSONArray array;
				// Vendor 1 responses use "orders" with abbreviated field names; every other vendor
				// uses "giftOrderList".
				if (isVendor == 1)
					array = jo.optJSONArray("orders");
				else
				    array = jo.optJSONArray("giftOrderList");
				if (array == null || array.length() == 0) {
					orderResult = new OrderResult("3", null);
				} else {
					for (int i = 0; i < array.length(); i++) {
						JSONObject result2 = (JSONObject)array.opt(i);
						long timestamp;
						int width,height,frameRate;
						String startTime, summary, thumbUrl, coverUrl, author, city, address,
						picture, productName, color;
						int level;
						float longitude, latitude;
						// Order fields are packed into VideoInfo setters. For example, delivery
						// time goes to name, unit and total price to latitude and longitude, and
						// the product's picture, name and colour to startTime, endTime and remark.
						if (isVendor == 1) {
							timestamp = result2.optInt("OrderNo");
							width = result2.optInt("productId");
							startTime = result2.optString("deliverTime");
							height = result2.optInt("count");
							summary = result2.optString("customerReq");
							// A missing price yields an empty string that parseFloat rejects. Like
							// a missing "product" object, this ends in the catch, dropping the
							// page with status null.
							latitude = Float.parseFloat(result2.optString("uPrice"));
							longitude = Float.parseFloat(result2.optString("tPrice"));
							thumbUrl = result2.optString("sContactNo");
							coverUrl = result2.optString("receiver");
							author = result2.optString("rContactNo");
							city = result2.optString("rAddrCity");
							address = result2.optString("rAddress");
							frameRate = 0;
							level = result2.optInt("status");
							
							JSONObject product = result2.getJSONObject("product");
							picture = product.getString("mainPicture");
							productName = product.optString("productName");
							color = product.optString("color");
						} else {
							timestamp = result2.optInt("orderNo");
							width = result2.optInt("productId");
							startTime = result2.optString("deliverTime");
							height = result2.optInt("count");
							summary = result2.optString("customerReq");
							latitude = Float.parseFloat(result2.optString("unitPrice"));
							longitude = Float.parseFloat(result2.optString("totalPrice"));
							thumbUrl = result2.optString("senderContactNo");
							coverUrl = result2.optString("receiver");
							author = result2.optString("recContactNo");
							city = result2.optString("recAddrCity");
							address = result2.optString("recAddress");
							frameRate = result2.optInt("videoid");
							level = result2.optInt("status");
							
							JSONObject product = result2.getJSONObject("product");
							picture = product.getString("mainPicture");
							productName = product.optString("productName");
							color = product.optString("color");
						}
						VideoInfo info = new VideoInfo();
						info.setTimestamp(timestamp);
						info.setWidth(width);
						info.setName(startTime);
						info.setHeight(height);
						info.setUrl(summary);
						info.setLatitude(latitude);
						info.setLongitude(longitude);
						info.setThumbUrl(thumbUrl);
						info.setCoverUrl(coverUrl);
						info.setAuthor(author);
						info.setSummary(city);
						info.setCategory(address);
						info.setLevel(level);
						info.setStartTime(picture);
						info.setEndTime(productName);
						info.setRemark(color);
						info.setFrameRate(frameRate);
						result.add(info);
					}
					
					// Orders keyed "cache" are still returned, but marked "2".
					if (read.getKey().equals("cache")) {
						orderResult = new OrderResult("2", result);
					} else {
						orderResult = new OrderResult(null, result);
					}
				}
				
			}catch(Exception e){
				e.printStackTrace();
				orderResult = new OrderResult(null, null);
			}
		}
		return orderResult;
	}

	/**
	 * Example: vendor 1, "finished", page 2 gives
	 * getGiftOrderList.do?giftOrder.venderId=<id>&pageSize=8&pageNumber=2&giftOrder.status=3.
	 * Vendor 2, page 3 gives orderStart=20&orderNumber=10. For vendors 0 and 3, only "paied" and
	 * "finished" add a path; any other case returns the bare base.
	 */
	public static String buildOrderUrl(String type, int page) {
		StringBuilder url = new StringBuilder();
		SharedPreferences preferences = (SharedPreferences)AppConfig.getSharedValue(6);
		String userid = preferences.getString("username_title", "");
		
		int isVendor = 0;
		try {
			isVendor = preferences.getInt("vendor", 0);
		} catch (Exception e) {
			e.printStackTrace();
			isVendor = preferences.getBoolean("vendor", false) ? 1 : 0;
		}
		url.append(AppConfig.getSharedValue(21));
		if (isVendor == 1) {
			url.append("ajx/getGiftOrderList.do?giftOrder.venderId=");
			url.append(userid);
			url.append("&pageSize=8&pageNumber=").append(page);
			url.append("&giftOrder.status=");
			if (type.equals("paied"))
				url.append("1");
			else if (type.equals("finished")) {
				url.append("3");//已完成
			} else if (type.equals("unpaied")) {
				url.append("0");//未付款
			}
		} else if (isVendor == 2) {
			url.append("ajx/shopOrderList.do?orderStart=").append((page - 1) * 10);
			url.append("&orderNumber=" + 10 + "&listFlag=");
			if (type.equals("paied"))
				url.append("paid");
			else if (type.equals("finished")) {
				url.append("complete");//已完成
			} else if (type.equals("unpaied")) {
				url.append("unpaid");//未付款
			}
		} else {
			if (isVendor == 0 || isVendor == 3) {
				if (type.equals("paied"))
					url.append("ajx/getMyGiftOrders.do?listFlag=PAID&user.userId=").append(userid);
				else if (type.equals("finished")) {
					url.append("ajx/getMyGiftOrders.do?listFlag=COMPLATE&user.userId=").append(userid);
				} 
			}
		}
		return url.toString();
	}
		
}
