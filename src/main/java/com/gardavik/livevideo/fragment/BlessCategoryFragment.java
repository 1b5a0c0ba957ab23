/*
 * Shows up to ten category thumbnails in a pull-to-refresh scroll view and opens a category when
 * one is tapped. The first onCreateView builds the ten image slots and loads the cached category
 * list on the calling thread, posting it only if it has items. It then starts a worker thread that
 * fetches the same URL from the network. Both results reach the static uiHandler as a
 * CategoryResultHolder, with the result's status as the message code. showCategories binds a
 * result to the slots, tagging each slot for the click listener and loading its thumbnail.
 */
package com.gardavik.livevideo.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.activity.StringPair;
import com.gardavik.livevideo.config.AppConfig;
import com.gardavik.livevideo.model.PathHolder;
import com.gardavik.livevideo.utils.cache.CacheExpiry;
import com.gardavik.livevideo.utils.cache.CacheUtils;
import com.gardavik.livevideo.utils.image.BitmapLoader;
import com.gardavik.livevideo.view.PullToRefreshScrollView;
import com.gardavik.livevideo.view.TopToastView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BlessCategoryFragment extends Fragment {

	boolean isModifyBackground = false;

	PullToRefreshScrollView pullRefreshView;

	/**
	 * Fixed ten slots: onCreateView fills every index, and showCategories writes at most the first
	 * ten results, so the two limits must stay equal.
	 */
	ImageView sortImageViews[];

	String rvid;

	private View rootView;

	ScrollView scrollView;

	BitmapLoader imageLoader;

	private View.OnClickListener itemClickListener;

	/**
	 * Static and shared by every instance, so each message carries its own fragment in a
	 * CategoryResultHolder.
	 */
	static final TaskMessageHandler uiHandler = new TaskMessageHandler();

	public BlessCategoryFragment() {
		super();
		isModifyBackground = false;
		sortImageViews = new ImageView[10];
		rvid = null;
		imageLoader = null;
		itemClickListener = new CategoryClickListener(this);
	}

	/**
	 * Status 2 (a failed request or a response keyed "cache") shows the server-error toast, but
	 * any items are still bound. Only min(size, 10) slots are touched: with 4 categories, slots 4
	 * to 9 keep their earlier tag and image.
	 */
	static void showCategories(BlessCategoryFragment fragment, PageResult pageResult) {
		switch (pageResult.getPageNumber()) {
		case 2:
			TopToastView.initToast(fragment.getActivity(), fragment.getString(R.string.server_return_error), R.drawable.btn_register);
			break;
		default:
			break;
		}
		ArrayList categories = pageResult.getVideos();
		if (categories != null) {
			for (int i = 0; i < categories.size() && i < 10; i++) {
				fragment.sortImageViews[i].setTag(((PathHolder) categories.get(i)).getSourcePath());
				String imageUrl = ((PathHolder) categories.get(i)).getThumbPath();
				ImageView imageView = fragment.sortImageViews[i];
				BitmapLoader loader = fragment.imageLoader;
				GlobalConfig.getInstance();
				// A non-null return is applied at once; a bitmap delivered later is applied by
				// CategoryImageCallback.
				Bitmap bitmap = loader.loadBitmap(imageView, imageUrl, new CategoryImageCallback(fragment, imageView));
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}
	}

	@Override
	public final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		imageLoader = BitmapLoader.getInstance(getActivity());
		Bundle bundle1 = getArguments();
		if (bundle1 != null) {
			rvid = bundle1.getString("rvid");
			isModifyBackground = bundle1.getBoolean("isModifyBackground", false);
		}
	}

	@Override
	public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle savedInstanceState) {
		// Later calls detach the cached rootView from its old parent before returning it, because
		// Android rejects adding a view that already has a parent.
		if (rootView == null) {
			rootView = layoutinflater.inflate(R.layout.sort_bless_layout, viewgroup, false);
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			pullRefreshView = (PullToRefreshScrollView) rootView.findViewById(R.id.pull_refresh_scrollview);
			scrollView = pullRefreshView.getRefreshableView();
			
			View view = inflater.inflate(R.layout.sort_bless_child_layout, null);
			sortImageViews[0] = (ImageView) view.findViewById(R.id.sort_imageview1);
			sortImageViews[1] = (ImageView) view.findViewById(R.id.sort_imageview2);
			sortImageViews[2] = (ImageView) view.findViewById(R.id.sort_imageview3);
			sortImageViews[3] = (ImageView) view.findViewById(R.id.sort_imageview4);
			sortImageViews[4] = (ImageView) view.findViewById(R.id.sort_imageview5);
			sortImageViews[5] = (ImageView) view.findViewById(R.id.sort_imageview6);
			sortImageViews[6] = (ImageView) view.findViewById(R.id.sort_imageview7);
			sortImageViews[7] = (ImageView) view.findViewById(R.id.sort_imageview8);
			sortImageViews[8] = (ImageView) view.findViewById(R.id.sort_imageview9);
			sortImageViews[9] = (ImageView) view.findViewById(R.id.sort_imageview10);
			for (int i = 0; i < sortImageViews.length; i++) {
				sortImageViews[i].setOnClickListener(itemClickListener);
			}
			scrollView.addView(view);
			// Example: the base from AppConfig.getSharedValue(21) plus
			// "ajx/listcates.do?start=0&num=10". The same string is also the cache key.
			String url = AppConfig.getSharedValue(21) + "ajx/listcates.do?start=" + 0 + "&num=" + 10;
			PageResult pageResult = loadCategories(url, true);
			// A cache miss or an empty cache posts nothing, so it neither clears the slots nor
			// raises a toast.
			if (pageResult != null && pageResult.getVideos() != null && pageResult.getVideos().size() > 0) {
				uiHandler.obtainMessage(pageResult.pageNumber, new CategoryResultHolder(this, pageResult)).sendToTarget();
			}
			
			Thread thread = new Thread(new CategoryLoadTask(this, url));
			thread.start();
	
		} else {
			ViewGroup viewgroup1 = (ViewGroup) rootView.getParent();
			if (viewgroup1 != null) {
				viewgroup1.removeView(rootView);
			}
		}
		
		return rootView;
	}

	/**
	 * Never returns null. The first PageResult argument is a status: 0 for success, a cache miss
	 * or a parse failure; 2 for a failed request or a response keyed "cache"; 3 for an empty list.
	 * Items are present only on 0 or 2 after parsing.
	 */
	static PageResult loadCategories(String url, boolean useLocalCache) {
		ArrayList videos = new ArrayList();
		StringPair read = null;
		if (useLocalCache) {
			String json = CacheUtils.readCache(url, CacheExpiry.CONFIG_CACHE_NO_TIMEOUT);	
			// With an empty key, a cache read can never produce status 2 below.
			read = new StringPair("", json);
		} else {
			read = VideoListFragment.fetchVideoResponse(url);
		}
		String json = read.getValue();
		PageResult pageResult = null;
		
		if (json == null) {
			pageResult = useLocalCache ? new PageResult(0, null) : new PageResult(2, null);
		} else {
			try {
				JSONObject jsonObject = new JSONObject(json);
				// A missing "list", or a missing field in any entry, throws into the catch below,
				// so the whole list is dropped with status 0.
				JSONArray jsonArray = jsonObject.getJSONArray("list");
				if (jsonArray.length() == 0) {
					pageResult = new PageResult(3, null);
				} else {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jo = (JSONObject) jsonArray.opt(i);
						String name = jo.getString("name");
						String thumb = jo.getString("date");
						String url2 = jo.getString("picture");
						// Example: a picture value "a.jpg" becomes the base +
						// "pictures/vcards/a.jpg".
						url2 = AppConfig.getSharedValue(21) + "pictures/vcards/" + url2;
						String id = jo.getString("priority");
						String key = jo.getString("notes");
						PathHolder pathHolder = new PathHolder();
						pathHolder.setSourcePath(name);
						pathHolder.setTargetPath(thumb);
						pathHolder.setThumbPath(url2);
						pathHolder.setFileName(id);
						pathHolder.setKey(key);
						videos.add(pathHolder);
					}

					if (read.getKey().equals("cache")) {
						pageResult = new PageResult(2, videos);
					} else {
						pageResult = new PageResult(0, videos);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				pageResult = new PageResult(0, null);
			}
		}
		return pageResult;
	}
}
