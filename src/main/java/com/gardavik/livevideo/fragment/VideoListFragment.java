/*
 * Shows one kind of paged video list, picked by the "video_type" argument, in a pull-to-refresh
 * list view. A pull refresh sets pageIndex to 1 and a load-more adds 1, and each starts a
 * VideoListLoadTask for that page and sends a 10-second fallback message to RefreshMessageHandler.
 * The task merges its items into the videos and videoInfos lists that the adapter displays.
 * Lifecycle callbacks start refreshes on creation, on becoming visible or on request code 300, and
 * onStart copies detail results back into the matching item.
 */
package com.gardavik.livevideo.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gardavik.livevideo.R;
import com.gardavik.http.AuthHttpClient;
import com.gardavik.livevideo.activity.MainFragmentActivity;
import com.gardavik.livevideo.activity.StringPair;
import com.gardavik.livevideo.adapter.VideoListAdapter;
import com.gardavik.livevideo.config.AppConfig;
import com.gardavik.livevideo.model.PlaybackCard;
import com.gardavik.livevideo.utils.cache.CacheExpiry;
import com.gardavik.livevideo.utils.cache.CacheUtils;
import com.gardavik.livevideo.view.PullToRefreshListView;
import com.gardavik.livevideo.view.PullToRefreshListView.OnLoadMoreListener;
import com.gardavik.livevideo.view.PullToRefreshListView.OnRefreshListener;
import com.gardavik.model.ServerInfo;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;

public class VideoListFragment extends Fragment
{
	Activity activity;
	VideoListAdapter adapter;
	/**
	 * Set in onAttach from the host activity; onStart reads the pending detail result through it.
	 */
	VideoDetailCallback detailCallback;
	/**
	 * True until the first pull refresh starts; while refreshMode is 0 it makes that first load
	 * read the cache only.
	 */
	boolean firstClick = true;
	/**
	 * Held in a field so VideoRefreshListener can attach it again after an empty last page removed
	 * it from the list.
	 */
	PullToRefreshListView.OnLoadMoreListener loadMoreListener = new VideoLoadMoreListener(this);
	PullToRefreshListView listView;
	/**
	 * Page last requested: a refresh sets 1, load-more adds 1, and an empty later page subtracts 1
	 * again.
	 */
	int pageIndex = 0;
	/**
	 * Created in onCreateView; it receives the fallback messages 123 and 124, which the load task
	 * removes once it finishes.
	 */
	Handler refreshHandler;
	// 0: use firstClick for the cache flag, 1: load from cache once, 2: load from network once
	int refreshMode = 0;
	private PullToRefreshListView.OnRefreshListener refreshListener = new VideoRefreshListener(this);
	/**
	 * Inflated once and kept, so the list and its data outlive the fragment's view being destroyed
	 * and recreated.
	 */
	View rootView;
	/**
	 * Both lists are shared with the adapter and every load task, which clears them on page 1 and
	 * appends to them otherwise.
	 */
	ArrayList videoInfos = new ArrayList();
	ArrayList videos = new ArrayList();
	String videoType = "hallVideoList";

	/**
	 * Builds the URL for one page of 8 items. For example, ("hallVideoList", 2) gives the server
	 * URL + "ajx/listVideo.do?pageNumber=2&pageSize=8&current_tag=7". Any other type yields an
	 * empty string. type must not be null.
	 */
	static String buildVideoListUrl(String type, int pageNumber)
	{
		StringBuilder url = new StringBuilder();
		if (type.equals("onlineVideoList"))
		{
			url.append(AppConfig.getSharedValue(21) + "ajx/myVideo.do");
			url.append("?pageNumber=").append(pageNumber).append("&pageSize=8&current_tag=3");
		}
		else if (type.equals("hallVideoList"))
		{
			url.append(AppConfig.getSharedValue(21) + "ajx/listVideo.do");
			url.append("?pageNumber=").append(pageNumber).append("&pageSize=8&current_tag=7");
		}
		else if (type.equals("followVideoList"))
		{
			url.append(AppConfig.getSharedValue(21) + "ajx/live_update.do");
			url.append("?pageNumber=").append(pageNumber).append("&pageSize=8");
		}
		else if (type.equals("directionalVideoList"))
		{
			url.append(AppConfig.getSharedValue(21) + "ajx/videoDirectToMe.do");
			url.append("?pageNumber=").append(pageNumber).append("&pageSize=8");
		}
		return url.toString();
	}

	/**
	 * Posts to url and returns (source tag, body): status 200 caches the trimmed body under url
	 * and tags it "http"; another status or any exception reads the cache with no expiry instead
	 * and tags it "cache".
	 */
	public static StringPair fetchVideoResponse(String url)
	{
		String responseContent;
		String storeFlag;
		try
		{
			HttpPost localHttpPost = new HttpPost(url);
			HttpResponse localHttpResponse = AuthHttpClient.getInstance().execute(localHttpPost);
			if ((localHttpResponse == null) || (localHttpResponse.getStatusLine().getStatusCode() == 200))
			{
				// The body is decoded as UTF-8 and trimmed before it is cached.
				responseContent = EntityUtils.toString(localHttpResponse.getEntity(), "UTF-8").trim();
				CacheUtils.writeCache(responseContent, url);
				storeFlag = "http";
			}
			else
			{
				// The body is consumed so the connection is released before falling back to the
				// cache.
				localHttpResponse.getEntity().consumeContent();
				responseContent = CacheUtils.readCache(url, CacheExpiry.CONFIG_CACHE_NO_TIMEOUT);
				storeFlag = "cache";
			}
		}
		catch (Exception localException)
		{
			localException.printStackTrace();
			responseContent = CacheUtils.readCache(url, CacheExpiry.CONFIG_CACHE_NO_TIMEOUT);
			storeFlag = "cache";
		}
		return new StringPair(storeFlag, responseContent);
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Only the hall list loads on creation; other types load when they become visible with no
		// videos.
		if (this.videoType.equals("hallVideoList"))
			listView.clickToRefresh(false);
	}

	@Override
	public final void onAttach(Activity activity)
	{
		this.activity = activity;
		super.onAttach(activity);
		try
		{
			this.detailCallback = ((VideoDetailCallback)activity);
			return;
		}
		catch (ClassCastException localClassCastException)
		{
			throw new ClassCastException(activity.toString() + " must implement OnVideoDetailsListener");
		}
	}

	@Override
	public final void onCreate(Bundle bundle)
	{
		Bundle localBundle = getArguments();
		super.onCreate(bundle);
		if (localBundle != null)
			this.videoType = localBundle.getString("video_type");
		Log.i("VideoFragment", videoType + " oncreate()");
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The view is built once; later calls detach it from its previous parent so it can be
		// attached again without an IllegalStateException.
		if (rootView == null)
		{
			rootView = LayoutInflater.from(getActivity()).inflate(R.layout.video_fragment_layout, null);
			listView = ((PullToRefreshListView)rootView.findViewById(R.id.videolist));
			listView.setTag(this.videoType);
			listView.setonRefreshListener(this.refreshListener);
			listView.setOnLoadMoreListener(this.loadMoreListener);
			adapter = new VideoListAdapter(getActivity(), videos, videoInfos, listView);
			listView.setAdapter(adapter);
			refreshHandler = new RefreshMessageHandler(this);
		}
		else
		{
			ViewGroup localViewGroup = (ViewGroup)rootView.getParent();
			if (localViewGroup != null)
				localViewGroup.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public final void onDestroyView()
	{
		super.onDestroyView();
		Log.i("VideoFragment", videoType + " onDestroyView()");
	}

	@Override
	public final void onPause()
	{
		super.onPause();
		Log.i("VideoFragment", videoType + " onPause()");
	}

	@Override
	public final void onResume()
	{
		super.onResume();
		// A pending user item makes the online list refresh once; clearing it stops later resumes
		// from refreshing again.
		if ((videoType.equals("onlineVideoList")) && (MainFragmentActivity.currentUserInfo != null))
		{
			listView.clickToRefresh(false);
			MainFragmentActivity.currentUserInfo = null;
			Log.i("VideoFragment", videoType + " onResume() refresh list, first click is " + firstClick);
		}
		Log.i("VideoFragment", videoType + " onResume()");
	}

	@Override
	public final void onStart()
	{
		super.onStart();
		Log.i("VideoFragment", videoType + " onStart()");
		// Example: the follow list with code 4 merges the detail result into its item; the hall
		// list with code 4 does not, and only code 300 makes any list reload.
		int requestCode = detailCallback.getRequestCode();
		// each list type opens the video details with its own request code
		if ((requestCode != 0) && (requestCode == (videoType.equals("directionalVideoList") ? 6
				: (videoType.equals("followVideoList") ? 4 : (videoType.equals("hallVideoList") ? 5 : (videoType.equals("onlineVideoList") ? 7 : 0))))))
		{
			detailCallback.clearResult();
			Bundle localBundle = detailCallback.getResultBundle();
			if (localBundle != null)
			{
				int commentCount = localBundle.getInt("commentsCount");
				ServerInfo info = (ServerInfo)localBundle.getSerializable("commentDetails");
				int index = localBundle.getInt("pos");
				int likeCount = localBundle.getInt("likeCnt", 0);
				int dislikeCount = localBundle.getInt("dislikeCnt", 0);
				// pos indexes videos; a position past the end is ignored, e.g. pos 8 with 8 loaded
				// items.
				if (index < videos.size())
				{
					// The returned comment is put at the front only when the count changed, e.g.
					// stored "3" and returned 4 sets "4" and prepends commentDetails.
					if (commentCount != Integer.parseInt(((PlaybackCard)videos.get(index)).getCommentsCount()))
					{
						((PlaybackCard)videos.get(index)).setCommentsCount(String.valueOf(commentCount));
						((PlaybackCard)videos.get(index)).getComments().add(0, info);
					}
					((PlaybackCard)videos.get(index)).setShareCount(likeCount);
					((PlaybackCard)videos.get(index)).setCommentCount(dislikeCount);
					if (adapter != null)
						adapter.notifyDataSetChanged();
				}
			}
		}
		else if (requestCode == 300)
		{
			listView.clickToRefresh(false);
		}
	}

	@Override
	public final void onStop()
	{
		super.onStop();
		Log.i("VideoFragment", videoType + " onStop()");
	}

	protected final boolean isFragmentHidden()
	{
		return isHidden();
	}

	@Override
	public final void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser)
		{
			// An empty list gets its first load; DelayedRefreshRunnable chooses the refresh mode
			// when it runs 100 ms later.
			if ((videos == null) || (videos.size() == 0))
			{
				Handler localHandler = new Handler();
				DelayedRefreshRunnable localDelayedRefreshRunnable = new DelayedRefreshRunnable(this);
				localHandler.postDelayed(localDelayedRefreshRunnable, 100L);
			}
			else if ((videoType.equals("onlineVideoList")) && (MainFragmentActivity.currentUserInfo != null))
			{
				// With items already shown, the mode is fixed now from the preview name, "1.jpg"
				// meaning a network load, and applied 100 ms later.
				boolean endsWith1pic = MainFragmentActivity.currentUserInfo.getPreviewPic().endsWith("1.jpg");
				new Handler().postDelayed(new FlaggedRefreshRunnable(this, endsWith1pic), 100L);
			}
		}
	}
}
