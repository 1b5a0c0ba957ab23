/*
 * Background task that fetches one page of video search results and hands them to the activity's
 * result list. loadVideos requests page loadedCount + 1 with 8 items and stores the server's page
 * number and page count in loadedCount and currentPage. It turns each video into a PlaybackCard
 * plus a ChannelInfo, returned together in a ResultHolder. onPostExecute appends both lists to
 * videoItems and personList, then installs a new VideoListAdapter when hasMore is set or refreshes
 * the existing one. Failures and empty pages come back as a holder with null lists, and progress
 * codes drive the toasts.
 */
package com.gardavik.livevideo.activity;

import com.gardavik.http.AuthHttpClient;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.HeaderViewListAdapter;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.adapter.VideoListAdapter;
import com.gardavik.livevideo.model.PlaybackCard;
import com.gardavik.model.ChannelInfo;
import com.gardavik.model.ServerInfo;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 加载搜索视频数据任务
 */
final class SearchVideoTask extends AsyncTask<String, Integer, ResultHolder>{
    final SearchPersonActivity activity;
	
	SearchVideoTask(SearchPersonActivity paramSearchPersonActivity) {
        this.activity = paramSearchPersonActivity;
	}
	
	@Override
	protected final ResultHolder doInBackground(String[] arrayOfString) {
        return this.loadVideos(arrayOfString);
	}
	
	@Override
	protected final void onPostExecute(ResultHolder result) {
        if (this.activity == null || this.activity.isFinishing()){//必须对context进行判断
			Log.e("SearchPersonActivity", "activity is null or is finished,return");
			return;
		}
			

        // A holder titled "tab" resets the tab state first, on success and failure alike.
        String strTemp = result.getTitle();
		if (!(strTemp == null) && strTemp.equals("tab")) { // 重置状态
            SearchPersonActivity.resetTabState(this.activity); // 重置状态
		}


        // Page 1 drops the friend rows left in searchResults; the brace below ends this check, so
        // the page-count test after it runs on every page despite its indentation.
        if (this.activity.loadedCount == 1) { // 清空好友列表
            this.activity.searchResults.clear();
			}
            // currentPage holds the page count, so 0 means nothing matched; INVISIBLE hides the
            // list but keeps its space in the layout.
            if (this.activity.currentPage == 0) {
            SearchPersonActivity.showToast(activity, activity.getString(R.string.no_friend_find));
            this.activity.resultList.setVisibility(View.INVISIBLE);
			} else {
                activity.resultList.setVisibility(View.VISIBLE);//视频列表显示
                ArrayList videoList = result.getItems();
                ArrayList personList = result.getExtras();
				// Null lists mean a failed request or an empty page, and the method stops here,
				// leaving videoItems, personList and the adapter unchanged.
				if(videoList == null)
					return;
            // Both lists are cleared and appended together, so index k of videoItems and of
            // personList describe the same video.
            if (this.activity.loadedCount == 1) { // 如果刚刚加载完第一项
                    this.activity.videoItems.clear(); // 清空视频列表
                    this.activity.personList.clear(); // 清空好友列表
				}

                this.activity.personList.addAll(personList); // 新加载的好友加入到好友列表中
                this.activity.videoItems.addAll(videoList); // 新加载的视频加入到视频列表中
            // Completion is signalled only when a load-more listener is attached.
            if (!(this.activity.resultList.getOnLoadMoreListener() == null))
                this.activity.resultList.onLoadMoreComplete();
            // When hasMore is true the adapter is rebuilt over the full lists and the flag is
            // cleared, so the next page takes the notify path unless hasMore is set again.
            if (this.activity.hasMore) { // 重新绑定视频list并且添加OnMoreListen事件

                    VideoListAdapter localVideoListAdapter = new VideoListAdapter(
                            SearchVideoTask.this.activity,
                            this.activity.videoItems, this.activity.personList,
                            this.activity.resultList);

                    this.activity.resultList.setAdapter(localVideoListAdapter);

                    this.activity.hasMore = false;
                    //如果第一次访问加载时，判断是否多页数据，有，添加refresh事件
                    if (this.activity.loadedCount == 1) { // 第一次载入时添加加载更多监听器
                        // Only page 1 of a multi-page result attaches refreshListener, replacing
                        // any listener from an earlier search; a page count of 1 attaches nothing.
                        if (this.activity.currentPage > 1) { // 可以加载更多
                            if (!(this.activity.resultList.getOnLoadMoreListener() == null)){
                                this.activity.resultList.clrOnLoadMoreListener();
                            }

                            this.activity.resultList
                                    .setOnLoadMoreListener(this.activity.refreshListener);
						}
					}
                } else { // 不是第一次加载，更新listadapter
                if (!(this.activity.resultList == null)) {
                    // The VideoListAdapter is unwrapped from the HeaderViewListAdapter that
                    // getAdapter returns before it is notified.
                    HeaderViewListAdapter header = (HeaderViewListAdapter) this.activity.resultList
							.getAdapter();

                    VideoListAdapter adapter = null;

					if (header != null) { // 如果是HeaderViewListAdapter
                        adapter = (VideoListAdapter) header.getWrappedAdapter();
						adapter.notifyDataSetChanged();
					}
					}
                // With a page count of 3, after page 2 the test 2 >= 3 fails and the listener
                // stays; after page 3 it is removed.
                if (this.activity.loadedCount >= this.activity.currentPage) { // 没有更多页需要加载
                    this.activity.resultList.clrOnLoadMoreListener();
					}

				}
			}

	}

	@Override
	protected final void onProgressUpdate(Integer[] paramArrayOfObject) {
		Integer[] arrayOfInteger = paramArrayOfObject;
        // Every progress code, including 3, steps pageIndex back by one while it is above 1,
        // before the toast is chosen.
        if (this.activity.pageIndex > 1) {
            this.activity.pageIndex--;
		}
		// Codes 1 (exception) and 2 (non-200 status) share the server-error toast; 3 means the
		// page had no videos.
		switch (arrayOfInteger[0].intValue()) {
		case 1:
		case 2:
            SearchPersonActivity.showToast(activity,activity.getString(R.string.server_return_error)); // 加载更多错误
			break;
		case 3:
            SearchPersonActivity.showToast(activity,activity.getString(R.string.loading_finished));
			break;
		}
	}

	/**
	 * Runs on the background thread and does not return null: failures and empty pages give a
	 * holder with null lists, and success gives the two filled lists.
	 */
	private ResultHolder loadVideos(String... paramVarArgs) {
			ArrayList localArrayList1 = new ArrayList();
			ArrayList localArrayList2 = new ArrayList();
            // totalCount holds the page being requested, one past the last loaded page;
            // loadedCount 2 requests page 3.
            this.activity.totalCount = this.activity.loadedCount + 1;
		    // The query carries page size 8, the next page number, current_tag 5 and the keyword
		    // escaped with Uri.encode, which writes spaces as %20.
		    String str = null;
		    // 是否搜索好友模式
            if (this.activity.isSearching)
            str = this.activity.listVideoUrl + "?pageSize=8&pageNumber="
                    + this.activity.totalCount + "&current_tag=5"
                    + "&searchStr=" + Uri.encode(this.activity.searchType);
            else
                str = this.activity.listVideoUrl + "?pageSize=8&pageNumber="
                        + this.activity.totalCount + "&current_tag=5"
                        + "&searchStr=" + Uri.encode(this.activity.searchType);

        try {
                // Sent as a POST, with every parameter in the URL.
                HttpPost localHttpGet = new HttpPost(str);

	            HttpResponse localHttpResponse = AuthHttpClient.getInstance().execute(localHttpGet);

			    if ((localHttpResponse != null)
						&& (localHttpResponse.getStatusLine().getStatusCode() == 200)) {
					//响应内容
	                String str2 = EntityUtils.toString(localHttpResponse.getEntity(), "UTF-8")
							.trim();
					JSONObject localObject7 = new JSONObject(str2);

					//当前页数
					String currentPage = localObject7.getString("pageNumber");
				    // From here on loadedCount holds the page the server returned; onPostExecute
				    // uses it to tell page 1 from later pages.
				    this.activity.loadedCount = Integer.valueOf(currentPage);

					//总页数
					String pageCount = localObject7.getString("pageCount");
                    this.activity.currentPage = Integer.valueOf(pageCount);

	                JSONArray jsonArray = localObject7.getJSONArray("videos");

					// An empty page publishes code 3 and returns null lists, so onPostExecute
					// leaves the list unchanged.
					if (jsonArray.length() == 0) {
						publishProgress(3);
                        return new ResultHolder(activity, paramVarArgs[0], null, null);
					}
				    // i is the video's index within this page and goes to both the PlaybackCard
				    // and the ChannelInfo.
				    for (int i = 0; i < jsonArray.length(); i++) {
	                    JSONObject jsonObj = (JSONObject)jsonArray.opt(i);

	                    // Every field is required: a missing key, or a count that parseInt
	                    // rejects, throws, and the catch drops the whole page, not just this
	                    // video.
	                    String nickname = jsonObj.getString("nickname");
	                    //视频地址
	                    String URL = jsonObj.getString("URL");
	                    //图片地址
	                    String image = jsonObj.getString("image");
	                    //视频标题
	                    String title = jsonObj.getString("title");
	                    String description = jsonObj.getString("description");
	                    //分享模式
	                    String shareModel = jsonObj.getString("shareModel");
	                    //视频ID
	                    int videoId = Integer.parseInt(jsonObj.getString("videoId"));

			            String webDispTime = jsonObj.getString("webDispTime");
						// 直播视频标志
	                    String liveFlag = jsonObj.getString("liveFlag");
	                    //ts文件个数
	                    String tsCount = jsonObj.getString("tsCount");
	                    //评论个数
                        String commentsCount = jsonObj.getString("commentsCount");
					    //视频时长
	                    String duration = jsonObj.getString("duration");

	                    String imgPath = jsonObj.getString("imgPath");

					    //rtsp地址
	                    String rtspURL = jsonObj.getString("rtspURL");
					    //视频浏览数
                        int viewCnt = Integer.parseInt(jsonObj.getString("viewCnt"));
					    //赞成数
                        int likeCnt = Integer.parseInt(jsonObj.getString("likeCnt"));
					    //反对数
                        int dislikeCnt = Integer.parseInt(jsonObj.getString("dislikeCnt"));

                        JSONArray comments = jsonObj.getJSONArray("comments");

                        ArrayList videoCommentList = new ArrayList();

                        // At most the first 10 comments are kept per video; with 14 comments,
                        // indexes 0 to 9 are kept.
                        for (int j=0; j<comments.length() && j<10; j++) {

                            ServerInfo msgObject = new ServerInfo();

                            JSONObject commentObj = (JSONObject) comments.opt(j);

                            // Comment fields go into ServerInfo as follows: userName as host,
                            // sendTime as password, messageInfo as token, imgPath as port and
                            // userId as username; readers must use the same mapping.
                            msgObject.setHost(commentObj.getString("userName"));
                            msgObject.setPassword(commentObj.getString("sendTime"));
                            msgObject.setToken(commentObj.getString("messageInfo"));
                            msgObject.setPort(commentObj.getString("imgPath"));

                            commentObj.getString("imgPath");
                            msgObject.setUsername(commentObj.getString("userId"));

                            videoCommentList.add(msgObject);
                        }

                        //视频信息包装

                        PlaybackCard pc = new PlaybackCard(i, videoId, videoId, nickname, URL, image, title,
			                    description, webDispTime, webDispTime, Integer
                                .parseInt(tsCount), Integer.parseInt(liveFlag),
                                Integer.parseInt(shareModel), null, null, duration);

                        pc.setRtspUrl(rtspURL);
                        pc.setViewCount(viewCnt);
                        //赞成数
                        pc.setShareCount(likeCnt);
                        //反对数
                        pc.setCommentCount(dislikeCnt);
                        if(null != commentsCount)
                            pc.setCommentsCount(commentsCount);
                        else
                            pc.setCommentsCount("0");

                        pc.setComments(videoCommentList);

                        // Each video adds one entry to each list, keeping the two lists the same
                        // length.
                        localArrayList1.add(pc);

			            localArrayList2.add(new ChannelInfo(i, nickname, imgPath, nickname,
                                false));

		            }
			    } else {
                    // The body is consumed to release the connection before code 2 is published.
                    localHttpResponse.getEntity().consumeContent();
                    publishProgress(2);
                    return new ResultHolder(activity, paramVarArgs[0], null, null);
                }
        }catch (Exception ex) {
				ex.printStackTrace();
				// Any exception, whether from the request, the JSON or parseInt, publishes code 1.
				publishProgress(new Integer[] { 1 });
                return new ResultHolder(activity, paramVarArgs[0], null, null);
			}
        return new ResultHolder(activity, paramVarArgs[0], localArrayList1, localArrayList2);
	}
}
