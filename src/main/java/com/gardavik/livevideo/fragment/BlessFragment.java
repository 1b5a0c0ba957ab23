/*
 * Shows a grid of VCard items in one of three modes set by the fragment arguments: recommended or
 * named-type items fetched from the server as JSON, six per page, or saved cards read from a local
 * file. For the remote modes, onActivityCreated fills page 1 from the cache and then starts a
 * header refresh. The grid view calls doInBackGround with a page number and hands the returned
 * list to callBackListData, which replaces the items on page 1 and appends them on any other page.
 * The shared fields page and total link these calls, and total from the last parsed reply limits
 * which pages are requested.
 */
package com.gardavik.livevideo.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import com.gardavik.image.ResourceProvider;
import com.gardavik.livevideo.R;
import com.gardavik.http.AuthHttpClient;
import com.gardavik.livevideo.activity.StringPair;
import com.gardavik.livevideo.adapter.ImageGridAdapter;
import com.gardavik.livevideo.model.VCard;
import com.gardavik.livevideo.utils.cache.CacheExpiry;
import com.gardavik.livevideo.utils.cache.CacheUtils;
import com.gardavik.livevideo.view.TotiPotentGridView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BlessFragment extends Fragment implements TotiPotentGridView.ICommViewListener{
	
    /**
     * Values of the "mode" argument; with no arguments, or no "mode" key, mode stays 0 and the
     * fragment behaves as MODE_RECOMMEND.
     */
    public static int MODE_RECOMMEND = 0;
	public static int MODE_TYPE = 1;
	public static int MODE_LOCAL = 2;
	
	private View rootView;
	private String rvid=null;
	TotiPotentGridView pullToRefreshView= null;
	private ImageGridAdapter adapter = null;
	private GridView gridView=null;
	private int mode;
	private String name=null;

	/**
	 * Set when onActivityCreated starts a header refresh and cleared in callBackListData, so a
	 * repeated onActivityCreated does not start a second refresh while the first is pending.
	 */
	private boolean loading = false;
	
	private boolean isModifyBackground = false;
	
    private int page = 0;
    /**
     * Item count from the last parsed JSON reply; while it is 0, only page 1 is requested.
     */
    private int total = 0;
	
	public BlessFragment()
	{
		super();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated once and kept; on reuse it is removed from its old parent first,
		// because a view that still has a parent cannot be added to the new container.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.bless_fragment, container, false);
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		
		if (mode == BlessFragment.MODE_LOCAL && pullToRefreshView != null) {
			pullToRefreshView.getPullToRefreshView().autoHeaderRefresh();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getArguments();
		if (bundle != null) {
			rvid = bundle.getString("rvid");
			mode = bundle.getInt("mode");
			name = bundle.getString("name");
			isModifyBackground = bundle.getBoolean("isModifyBackground", false);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		pullToRefreshView = (TotiPotentGridView) rootView.findViewById(R.id.loaddatagridview);
		pullToRefreshView.setCommViewListener(this);
		gridView=pullToRefreshView.getGridView();
		adapter = new ImageGridAdapter(getActivity(),rvid, isModifyBackground);
		adapter.setListView(gridView);
		gridView.setAdapter(adapter);
		
		// Remote modes show cached page 1 at once, read synchronously here, and then refresh it
		// from the network; if nothing is cached the preload adds no items.
		if (mode != BlessFragment.MODE_LOCAL) {
			if (mode == BlessFragment.MODE_RECOMMEND) {
				List<VCard> vcards = new ArrayList<VCard>();
				loadRecommends(vcards, 1, true);
				page = 1;
				adapter.clearItems();
				adapter.addItems(vcards);
			}
			else if (mode == BlessFragment.MODE_TYPE) {
				List<VCard> vcards = new ArrayList<VCard>();
				loadListOfType(vcards, 1, true);
				page = 1;
				adapter.clearItems();
				adapter.addItems(vcards);
			}
			
			if (!loading) {
				loading = true;
				pullToRefreshView.getPullToRefreshView().autoHeaderRefresh();
			}
		}
		gridView.setOnScrollListener(new LoadMoreScrollListener(this));
	}
	
	@Override
	public void onHeadRefresh() {
	}
	
	// Parses the JSON list at the given URL, either from cache only or from the network with cache fallback
	private void fillListFromUrl(String url, List<VCard> cards, boolean useCacheFirst) {
		// With useCacheFirst only the cache is read and the source tag is empty; otherwise
		// fetchUrl tries the network and tags the result "http" or "cache".
		StringPair stringPair = useCacheFirst ? new StringPair("", CacheUtils.readCache(url, CacheExpiry.CONFIG_CACHE_NO_TIMEOUT)) :
											fetchUrl(url);
		// A "cache" tag on a network load means the request failed; the toast is posted to the UI
		// thread and skipped once the fragment has no activity.
		if (!useCacheFirst && stringPair.getKey().equals("cache")) {
			Activity act = getActivity();
			if (act != null) {
				final Activity actUI = act;
			    actUI.runOnUiThread(new Runnable() {
			    	public void run() {
			    		Toast.makeText(actUI, R.string.load_gift_failure, Toast.LENGTH_SHORT).show();
			    	}
			    });
			}
		}
		
		String responseContent = stringPair.getValue();
		// Null content adds no cards and leaves total as it was. The reply must be an object with
		// an int "total" and an array "list"; a missing key throws JSONException, which is logged,
		// and entries that VCard.fromJson returns as null are skipped.
		if (responseContent != null) {
			try {
				JSONObject jsonObject = new JSONObject(responseContent);
				total = jsonObject.getInt("total");
				
				JSONArray jsonArr = jsonObject.getJSONArray("list");
				for(int i=0 ; i < jsonArr.length() ; i++){
					VCard card = VCard.fromJson(jsonArr.optJSONObject(i));
					if (card != null) {
						cards.add(card);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns a source tag and a body: on status 200 the trimmed UTF-8 body tagged "http", which
	 * is also written to the cache under the URL; on any other status or any exception, whatever
	 * the cache holds for the URL, tagged "cache".
	 */
	private static StringPair fetchUrl(String url) {
		String from = "";
		String responseContent = "";
		try {
			HttpGet httpGet = new HttpGet(url);
			HttpResponse httpResponse = AuthHttpClient.getInstance().execute(httpGet);
			
			if (httpResponse != null && httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				// return data from cache
				httpResponse.getEntity().consumeContent();
				from = "cache";
				responseContent = CacheUtils.readCache(url, CacheExpiry.CONFIG_CACHE_NO_TIMEOUT);
			}
			else {
		        responseContent = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
		        responseContent = responseContent.trim();
		        from = "http";
		        
		        CacheUtils.writeCache(responseContent, url);
			}
		} catch (Exception e) {
			e.printStackTrace();
			
			from = "cache";
			responseContent = CacheUtils.readCache(url, CacheExpiry.CONFIG_CACHE_NO_TIMEOUT);
		}
		
		return new StringPair(from, responseContent);
	}
	
	private void loadRecommends(List<VCard> cards, int pageNo, boolean useCacheFirst) {
		// Pages hold six items and page n starts at offset (n-1)*6. Page 1 is always requested; a
		// later page only while its offset is below total. Example: total 14 gives offsets 0, 6
		// and 12 for pages 1 to 3, and page 4 (offset 18) makes no request and returns an empty
		// list.
		if (pageNo <= 1 || (pageNo - 1) * 6 < total) {
			String getRecommendsUrlString = (String)ResourceProvider.getSharedValue(21) + "ajx/listrecs.do?start=" + (pageNo - 1) * 6 + "&num=6";
			
			fillListFromUrl(getRecommendsUrlString, cards, useCacheFirst);
		}
	}
	
	private void loadListOfType(List<VCard> cards, int pageNo, boolean useCacheFirst) {
		if (pageNo <= 1 || (pageNo - 1) * 6 < total) {
			String getByTypeUrlString = (String)ResourceProvider.getSharedValue(21) + "ajx/listtemps.do?type=" + name + "&start=" + (pageNo - 1) * 6 + "&num=6";
			
			fillListFromUrl(getByTypeUrlString, cards, useCacheFirst);
		}
	}
	
	/**
	 * Local cards are not paged: page 1 reads the whole file, one saved card per line, and any
	 * later page returns nothing. A missing file also gives an empty list.
	 */
	private static void loadLocalCache(List<VCard> cards, int pageNo) {
        if (pageNo <= 1) {
    		final String fileName = (String)ResourceProvider.getSharedValue(1)+"vcardsdb";
    		File file = new File(fileName);
    		if (file.exists()) {
    			BufferedReader bufferedReader = null;
    			try {
    				bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
    				String oneLine;
    				while ((oneLine = bufferedReader.readLine()) != null) {
    					VCard card = VCard.fromSaveString(oneLine);
    					if (card != null) {
    						cards.add(card);
    					}
    				}
    			} catch (FileNotFoundException e1) {
    				e1.printStackTrace();
    			} catch (IOException e) {
    				e.printStackTrace();
    			}
    			finally {
    				if (bufferedReader != null) {
    					try {
    						bufferedReader.close();
    					} catch (IOException e) {
    						e.printStackTrace();
    					}
    				}
    			}
    		}
        }
	}

	@Override
	public List doInBackGround(int getPage) {
		page = getPage;
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		List<VCard> vcards = new ArrayList<VCard>();
		if (mode == BlessFragment.MODE_RECOMMEND) {
			loadRecommends(vcards, page, false);
		}
		else if (mode == BlessFragment.MODE_LOCAL) {
			loadLocalCache(vcards, page);
		}
		else if (mode == BlessFragment.MODE_TYPE) {
			loadListOfType(vcards, page, false);
		}

		return vcards;
	}

	@Override
	public void callBackListData(List o) {
		if (isDetached()) {
			Log.e("BlessFragment", "bless fragment is detached, return");
			return;
		}
		
		// Page 1 replaces the grid, including the cached preload; any other page is appended.
		if (page == 1) {
			adapter.clearItems();
		}
		adapter.addItems(o);
		loading = false;
	}

}
