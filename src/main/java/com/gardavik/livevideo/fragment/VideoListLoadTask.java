/*
 * Loads one page of videos in the background and merges it into the fragment's lists on the UI
 * thread. doInBackground reads the page from the cache or the network through parseVideoList,
 * publishes a status code, and returns a LoadResult whose action is replaced with "down" or "up".
 * onProgressUpdate shows toasts and rolls back pageIndex, while onPostExecute ends the matching
 * indicator, cancels its fallback message and adds the items. The two lists are the fragment's
 * own, shared with its adapter.
 */
package com.gardavik.livevideo.fragment;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.HeaderViewListAdapter;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.activity.LoadResult;
import com.gardavik.livevideo.activity.MainFragmentActivity;
import com.gardavik.livevideo.activity.StringPair;
import com.gardavik.livevideo.adapter.VideoListAdapter;
import com.gardavik.livevideo.config.AppConfig;
import com.gardavik.livevideo.model.PlaybackCard;
import com.gardavik.livevideo.utils.cache.CacheExpiry;
import com.gardavik.livevideo.utils.cache.CacheUtils;
import com.gardavik.livevideo.view.PullToRefreshListView;
import com.gardavik.livevideo.view.TopToastView;
import com.gardavik.model.ChannelInfo;
import com.gardavik.model.ServerInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class VideoListLoadTask extends AsyncTask
{
	final VideoListFragment fragment;
	/**
	 * True reads only the cache with no expiry; false goes through fetchVideoResponse, which
	 * itself falls back to the cache.
	 */
	private boolean fromCache = false;
	PullToRefreshListView listView;
	private int taskType = 0;
	/**
	 * The fragment's own lists, so results are merged in place where the adapter sees them.
	 */
	private ArrayList videoInfos;
	private ArrayList videos;

	public VideoListLoadTask(VideoListFragment paramVideoListFragment, PullToRefreshListView paramPullToRefreshListView, ArrayList videos, ArrayList videoInfos, boolean fromCache)
	{
		this.fragment = paramVideoListFragment;
		this.listView = paramPullToRefreshListView;
		this.videos = videos;
		this.videoInfos = videoInfos;
		this.taskType = 1;
		this.fromCache = fromCache;
	}

	/**
	 * Action codes: "0" a cache-only read found nothing, "2" a network read found nothing or a
	 * body came from the cache, "3" an empty "videos" array, null a fresh network page or any
	 * exception; items are null unless the page has videos.
	 */
	private static LoadResult parseVideoList(String uri, boolean isCache)
	{
		ArrayList<PlaybackCard> videos = new ArrayList();
		ArrayList<ChannelInfo> videoInfos = new ArrayList();
		StringPair sp = null;
		String str = "";
		// In cache mode the pair's key is empty, so only a network fetch can tag the result
		// "cache".
		sp = isCache ? new StringPair("", CacheUtils.readCache(uri, CacheExpiry.CONFIG_CACHE_NO_TIMEOUT)) : VideoListFragment.fetchVideoResponse(uri);
		str = sp.getValue();
		if (str == null)
		{
			LoadResult result = null;
			if (isCache)
		        result = new LoadResult("0", null, null);
		    else
		        result = new LoadResult("2", null, null);
			return result;
		}
		try
		{
			JSONObject json = new JSONObject(str);
			JSONArray jsonArray = json.getJSONArray("videos");
			// An empty array yields code 3, which ends paging in onProgressUpdate.
			if (jsonArray.length() == 0)
			{
				LoadResult result = null;
		        result = new LoadResult("3", null, null);
		        return result;
			}
			else
			{
				String imageUrl = null;
				for(int j = 0; j < jsonArray.length(); j++){
					imageUrl = null;
					json = (JSONObject)jsonArray.opt(j);
					String author = json.getString("author");
		            String nickname = json.getString("nickname");
		            String videoUri = json.getString("URL");
		            String image = json.getString("image");
		            String title = json.getString("title");
		            String description = json.getString("description");
		            String shareModel = json.getString("shareModel");
		            // Numeric fields arrive as strings; a non-numeric one throws and the whole
		            // page is dropped through the catch below.
		            int videoId = Integer.parseInt(json.getString("videoId"));
		            String webDispTime = json.getString("webDispTime");
		            String liveFlag = json.getString("liveFlag");
		            String tsCount = json.getString("tsCount");
		            String commentsCount = json.getString("commentsCount");
		            String duration = json.getString("duration");
		            String viewed = json.getString("viewed");
		            String imgPath = json.getString("imgPath");
		            String rtspUrl = json.getString("rtspURL");
		            
		            int viewCnt = Integer.parseInt(json.getString("viewCnt"));
		            int likeCnt = Integer.parseInt(json.getString("likeCnt"));
		            int dislikeCnt = Integer.parseInt(json.getString("dislikeCnt"));
		            String longitude = json.getString("longitude");
		            String latitude = json.getString("latitude");
		            String cardNum = json.optString("cardnum");

		            // e.g. shareModel "8" gives true and "3" gives false.
		            boolean special = Integer.parseInt(shareModel) == 7 ? true : Integer.parseInt(shareModel) == 8;
		            JSONArray commentsArray = json.getJSONArray("comments");
		            ArrayList<ServerInfo> comments = new ArrayList();
		            // at most 10 comments are kept per video
		            for (int k = 0; (k < commentsArray.length()) && (k < 10); k++){
		            	ServerInfo comment = new ServerInfo();
		            	JSONObject commentJson = (JSONObject)commentsArray.opt(k);
		            	// Comment fields go into ServerInfo setters as they stand: userName as
		            	// host, sendTime as password, messageInfo as token, imgPath as port,
		            	// userId as username.
		            	comment.setHost(commentJson.getString("userName"));
		            	comment.setPassword(commentJson.getString("sendTime"));
		            	comment.setToken(commentJson.getString("messageInfo"));
		            	comment.setPort(commentJson.getString("imgPath"));
		            	commentJson.getString("imgPath");
		            	comment.setUsername(commentJson.getString("userId"));
		            	comments.add(comment);
		            }
		            // A postcard image is looked up only for a non-empty cardnum other than "0";
		            // the first postcard with that cardnum and a non-empty bgImgUrl wins, prefixed
		            // with AppConfig.getSharedValue(21).
		            if ((cardNum != null) && (!cardNum.equals("")) && (!cardNum.equals("0"))){
		            	JSONArray postcardArray = json.getJSONArray("postcard");
		            	  for (int l = 0; l < postcardArray.length(); l++){
		            		  JSONObject postcardJson = (JSONObject)postcardArray.opt(l);
		            		  if (cardNum.equals(postcardJson.getString("cardnum")))
		  	                    {
		  	                      String backgroundUrl = postcardJson.getString("bgImgUrl");
		  	                      if ((backgroundUrl != null) && (!backgroundUrl.equals("")))
		  	                      {
		  	                        imageUrl = AppConfig.getSharedValue(21) + backgroundUrl;
		  	                        
		  	                        break;
		  	                      }
		  	                    }
		            	  }
		            }
		            PlaybackCard video = new PlaybackCard(j, videoId, videoId, nickname, videoUri, image, title, description, webDispTime, webDispTime, Integer.parseInt(tsCount), Integer.parseInt(liveFlag), Integer.parseInt(shareModel), longitude, latitude, duration);
		            video.setUserId(author);
		            video.setViewed(viewed);
		            video.setRtspUrl(rtspUrl);
		            video.setViewCount(viewCnt);
		            video.setShareCount(likeCnt);
		            video.setCommentCount(dislikeCnt);
		            video.setCardNum(cardNum);
		            video.setCardImagePath(imageUrl);
		            video.setSpecial(special);
		            if (commentsCount != null)
		                video.setCommentsCount(commentsCount);
		            else
		                video.setCommentsCount("0");
		            video.setComments(comments);
		            
		            videos.add(video);
		            // One ChannelInfo per video, added in the same order, keeps videoInfos aligned
		            // with videos.
		            ChannelInfo info = new ChannelInfo(j, nickname, imgPath, nickname, false);
		            videoInfos.add(info);
				}
				LoadResult result = null;
				// A body that fetchVideoResponse served from the cache still returns its items,
				// with code 2 so the server-error toast shows.
				if (sp.getKey().equals("cache"))
			        result = new LoadResult("2", videos, videoInfos);
			      else
			        result = new LoadResult(null, videos, videoInfos);
				return result;
				
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();	
		}
		// Any exception drops the whole page with no items and no code, so no toast and no
		// pageIndex rollback follow.
		LoadResult result = new LoadResult(null, null, null);
		return result;
	}

	@Override
	protected final Object doInBackground(Object[] params)
	{
		String[] strings = (String[])params;
		LoadResult result = parseVideoList(strings[1], this.fromCache);
		Log.i("VideoFragment", "GetVideoTask fromCache is " + this.fromCache);
		// Progress is [code, 1 if items were returned else 0]; e.g. an empty page publishes [3,
		// 0].
		if (result.getAction() != null)
			publishProgress(new Integer[] { Integer.parseInt(result.getAction()), result.getItems() != null ? 1 : 0 });
		
		// The status code is replaced by the action so onPostExecute knows which indicator to end.
		result.setAction(strings[0]);
		return result;
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		LoadResult loadResult = (LoadResult)result;
		// A detached fragment is left alone; RefreshMessageHandler makes the same check for the
		// fallback messages.
		if (this.fragment.isDetached())
		{
			Log.e("VideoFragment", "video fragment is detached, return");
		}
		else
		{
			String action = loadResult.getAction();
			if ((action != null) && (action.equals("down")))
			{
				this.listView.onRefreshComplete();
				// The pending 123 message for this list is removed, since the refresh already
				// ended.
				this.fragment.refreshHandler.removeMessages(123, this.listView);
			}
			else if ((action != null) && (action.equals("up")))
			{
				this.listView.onLoadMoreComplete();
				this.fragment.refreshHandler.removeMessages(124, this.listView);
			}
			ArrayList videos = loadResult.getItems();
			ArrayList videoInfos = loadResult.getExtras();
			if (videos == null)
			{
				// A cache load with no items triggers a refresh; firstClick is already false by
				// then, so in mode 0 that refresh reads the network.
				if (this.fromCache){
					this.listView.clickToRefresh(false);
					
				}
			}
			else
			{
				// Page 1 replaces the lists and later pages append; e.g. after a refresh and one
				// load-more they hold pages 1 and 2.
				if (this.fragment.pageIndex == 1)
				{
					this.videos.clear();
					this.videoInfos.clear();
				}
				this.videoInfos.addAll(videoInfos);
				this.videos.addAll(videos);
				// On page 1 of the online list, a pending user item whose preview ends in "0.jpg"
				// goes to the top, with MainFragmentActivity.sharedDataLoader as its info.
				if ((this.fragment.pageIndex == 1) && (this.fragment.videoType.equals("onlineVideoList")) && (MainFragmentActivity.currentUserInfo != null))
				{
					boolean endsWith0pic = MainFragmentActivity.currentUserInfo.getPreviewPic().endsWith("0.jpg");
					if (endsWith0pic)
					{
						this.videos.add(0, MainFragmentActivity.currentUserInfo);
						this.videoInfos.add(0, MainFragmentActivity.sharedDataLoader);
					}
				}
				// A page read from the cache is followed by a refresh, so cached items show first
				// and are then reloaded, unless a user item is pending.
				if ((this.fromCache) && (MainFragmentActivity.currentUserInfo == null)){
					this.listView.clickToRefresh(false);
					
				}
				if (this.listView.getAdapter() != null)
				{
					// The list view returns its HeaderViewListAdapter wrapper, so the
					// VideoListAdapter is reached through getWrappedAdapter.
					HeaderViewListAdapter adapter = (HeaderViewListAdapter)this.listView.getAdapter();
					if (adapter != null)
					{
						// The scroll to the top is posted 100 ms later so it runs after the
						// adapter has refreshed.
						if (MainFragmentActivity.currentUserInfo != null)
						{
							Handler handler = new Handler();
							ScrollToTopRunnable runnable = new ScrollToTopRunnable(this);
							handler.postDelayed(runnable, 100L);
						}
						((VideoListAdapter)adapter.getWrappedAdapter()).notifyDataSetChanged();
					}
				}
			}
		}
	}

	@Override
	protected final void onProgressUpdate(Object[] progress)
	{
		Integer[] integers = (Integer[])progress;
		if (this.fragment.isFragmentHidden())
		{
			Log.e("VideoFragment", "this fragment is hidden, return");
			return;
		}
		// A later page with no items takes pageIndex back, so the next load-more asks for it
		// again; e.g. page 3 failing leaves pageIndex 2.
		if ((this.fragment.pageIndex > 1) && (integers[1] == 0))
			this.fragment.pageIndex -= 1;
		// Codes 1 and 2 show the server-error toast; 3 leaves the switch, shows the
		// loading-finished toast and removes the load-more listener; 0 and others do nothing.
		switch (integers[0])
		{
		default:
			return;
		case 1:
		case 2:
			TopToastView.initToast(this.fragment.getActivity(), this.fragment.getString(R.string.server_return_error), R.drawable.btn_register);
			return;
		case 3:
		}
		TopToastView.initToast(this.fragment.getActivity(), this.fragment.getString(R.string.loading_finished), R.drawable.btn_register);
		this.listView.clrOnLoadMoreListener();
	}
}
