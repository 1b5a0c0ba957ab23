/*
 * Background task that fetches one page of person search results and merges it into the activity's
 * list. fetchPage runs off the UI thread and asks for page loadedCount + 1 with 8 rows. It writes
 * the returned page number into loadedCount, the page count into currentPage and the rows into
 * buddyList; onPostExecute reads those same activity fields on the UI thread. A null result means
 * success or cancellation, a non-empty string means failure. Page 1 replaces the list and installs
 * a new adapter; later pages append and refresh it, and the load-more listener stays attached only
 * while pages remain.
 */
package com.gardavik.livevideo.activity;

import com.gardavik.http.AuthHttpClient;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.HeaderViewListAdapter;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.upload.RoundBitmapThread;
import com.gardavik.model.ChannelInfo;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * 加载搜索好友数据任务
 */
final class SearchPersonLoadTask extends AsyncTask<Object, Object, Object> {
    final SearchPersonActivity activity;

    SearchPersonLoadTask(SearchPersonActivity paramSearchPersonActivity) {
        this.activity = paramSearchPersonActivity;
    }

    protected final Object doInBackground(Object[] paramArrayOfObject) {
        return fetchPage();
    }

    @SuppressWarnings("unchecked")
	protected final void onPostExecute(Object result) {
        try {

			//必须对context进行判断
			if (this.activity == null || this.activity.isFinishing() ){
				Log.e("SearchPersonActivity", "activity is null or is finished,return");

				return;
			}

			// fetchPage returns only null or an error string, so result is a String here.
			String resultStr = (String) result;
            // The dialog is dismissed and the field cleared before branching on the result, so
            // success and failure both end the progress display.
            if(this.activity.progressDialog != null){
                this.activity.progressDialog.dismiss();
                this.activity.progressDialog = null;
            }

			if (resultStr != null && !resultStr.equals("")) { // 有错误
                if (resultStr.equals("no network"))
                    SearchPersonActivity.showToast(activity, activity.getString(R.string.no_network));
                else if (resultStr.equals("login disconnected")
                        || resultStr.equals("login failed"))
                    SearchPersonActivity.showToast(activity, activity.getString(R.string.login_failed));
                // A later page that failed leaves the list as it was, ready to load that page again.
                if (activity.loadedCount > 0) {
                    // loadedCount moves only on success, so after a failed page it still holds the
                    // last good page; with pages 1 and 2 shown, a failed page 3 leaves it at 2.
                    activity.resultList.onLoadMoreComplete();
                    return;
                }
			}
			
			// isFirstLoad is cleared only when this load left further pages, e.g. page 1 of 3; a
			// one-page result keeps it set.
			if (activity.isFirstLoad && activity.loadedCount < activity.currentPage) // 如果刚刚执行完第一次加载
				activity.isFirstLoad = false;
			
			// loadedCount equals 1 only after page 1 arrives, so a new search replaces the old
			// rows rather than appending to them.
			if (activity.loadedCount == 1) { // 清空好友列表
				activity.searchResults.clear();
			}
			
			// currentPage holds the server's page count, so 0 means the search matched nobody.
			if (activity.currentPage == 0) {
				// 没有搜索到好友
				SearchPersonActivity.showToast(activity, activity.getString(R.string.no_friend_find));
				activity.resultList.setVisibility(View.GONE);
			} else {
				activity.resultList.setVisibility(View.VISIBLE);
				
				
				// searchResults grows by one page per load; page 1 was emptied just above.
				activity.searchResults.addAll(activity.buddyList); // 新加载的好友加入到好友列表中
				if (activity.loadedCount == 1) { // 如果刚刚加载完第一项
					// A new adapter on page 1 drops any adapter left from an earlier search.
					SearchPersonAdapter adapter = new SearchPersonAdapter(
                            activity, activity);
                    activity.resultList.setAdapter(adapter);

				} else if (activity.loadedCount > 1 && activity.resultList != null) { // 不是第一次加载数据
					// The list's adapter is cast to HeaderViewListAdapter and the
					// SearchPersonAdapter is unwrapped from it; any other adapter type throws, and
					// the catch reports progress code 1.
					HeaderViewListAdapter header = (HeaderViewListAdapter) activity.resultList
							.getAdapter();
					SearchPersonAdapter adpater = null;
					if (header != null) { // 如果是HeaderViewListAdapter
						adpater = (SearchPersonAdapter) header.getWrappedAdapter();
						adpater.notifyDataSetChanged();
					}
					activity.resultList.onLoadMoreComplete();
				}
				// With a page count of 3, page 1 attaches loadMoreListener (3 > 1), page 2 keeps
				// it, and page 3 removes it because 3 > 3 fails.
				if (activity.currentPage > activity.loadedCount) { // 更多页可以加载
					if (activity.loadedCount == 1) { // 第一次载入时添加加载更多监听器

						// Any listener from an earlier search is cleared before the new one is
						// set.
						if (activity.resultList.getOnLoadMoreListener() != null) {
							activity.resultList.clrOnLoadMoreListener();
                        }

						activity.resultList.setOnLoadMoreListener(activity.loadMoreListener); // 添加加载更多监听器
					}
				} else {
					activity.resultList.clrOnLoadMoreListener();
				}
				// Started for every result with a non-zero page count; it receives buddyList, the
				// same list the next fetchPage clears.
				new RoundBitmapThread(activity.buddyList, SearchPersonActivity.instanceHandler)
						.start(); // 为好友的头像圆形图片处理

			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// Called here on the UI thread after the background work, reusing code 1 to show the
			// server-error toast.
			publishProgress(new Integer[] { 1 });
		}
	}

	protected final void onPreExecute() {
	}



	/**
	 * Codes 1 (exception) and 2 (non-200 status) show the same server_return_error toast; other
	 * values show nothing.
	 */
	protected final void onProgressUpdate(Object[] paramArrayOfObject) {
		Integer[] arrayOfInteger = (Integer[]) paramArrayOfObject;
		if (arrayOfInteger[0].intValue() == 1) {
            SearchPersonActivity.showToast(activity, activity.getString(R.string.server_return_error)); // 加载更多错误
        }else if (arrayOfInteger[0].intValue() == 2){
            SearchPersonActivity.showToast(activity, activity.getString(R.string.server_return_error));
		}
	}

    /**
     * If the task is cancelled before the request, it returns null without touching the activity
     * fields; cancellation during parsing can leave buddyList partly filled.
     */
    private String fetchPage() {
        try {
            // 是否被打断
            if (!isCancelled()) {
                int i = activity.loadedCount + 1; // 要加载的页数
                //对关键字进行URL编码
                String keyWord = URLEncoder.encode(activity.searchType, "UTF-8").replace("+", "%20");
                // A keyword equal to the localized service_assistant label is replaced by a fixed
                // id, which is stored back into searchType so later pages send it too.
                if(activity.searchType.equals(activity.getString(R.string.service_assistant))){
                    activity.searchType = "800138";
                    keyWord = activity.searchType;
                }
                String str = activity.searchBuddyUrl + "?search_key_word=" + keyWord + "&pageNumber="
                        + i + "&pageSize=8";

                HttpGet localHttpGet = new HttpGet(str);
                HttpResponse localHttpResponse = AuthHttpClient.getInstance().execute(localHttpGet);
                if (localHttpResponse != null
                        && localHttpResponse.getStatusLine().getStatusCode() == 200) {
                    if (!isCancelled()) {
                        String localContent = EntityUtils.toString(localHttpResponse.getEntity(),
                                "UTF-8").trim();
                        JSONObject json = new JSONObject(localContent);
                        //当前页数
                        String pageNumber = json.getString("pageNumber");
                        // Both values arrive as strings; a non-numeric one throws
                        // NumberFormatException, and the catch reports code 1.
                        activity.loadedCount = Integer.valueOf(pageNumber);
                        //当前总页数
                        activity.currentPage = Integer.valueOf(json.getString("pageCount"));
                        JSONArray friends = json.getJSONArray("friends");
                        // Cleared per page, so buddyList holds only the rows of the page just
                        // fetched.
                        activity.buddyList.clear();
                        // Cancellation is also checked between rows, so a cancelled task can stop
                        // partway through a page.
                        for (int j = 0; (j < friends.length()) && (!isCancelled()); j++) {
                            JSONObject friend = (JSONObject) friends.opt(j);
                            String account = friend.getString("userId");
                            String image = friend.getString("image");
                            //昵称
                            String nickname = friend.getString("nickname");
                            //是否已关注
                            boolean isFollowed = friend.getBoolean("focused");
                            //位置信息，格式为：firstLocation+" "+secondLocation
                            String firstLocation = friend.getString("firstLocation");
                            String secondLocation = friend.getString("secondLocation");
                            String location = firstLocation + " " + secondLocation;

                            // j is the row's index within this page and restarts at 0 on every
                            // page.
                            ChannelInfo channelInfo = new ChannelInfo(j, account, image,
                                    nickname, isFollowed);
                            //设置位置信息
                            channelInfo.setTag(location);

                            activity.buddyList.add(channelInfo);
                        }
                    }
                } else {
                    // The body is consumed to release the connection, then code 2 is published
                    // before the error string is returned.
                    localHttpResponse.getEntity().consumeContent();

                    publishProgress(new Integer[]{2});
                    return "server error";
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();

            publishProgress(new Integer[] { 1 });
            return "server error";
        }
        return null;
    }
	
	@Override
	protected final void onCancelled() {
		super.onCancelled();
	}
}
