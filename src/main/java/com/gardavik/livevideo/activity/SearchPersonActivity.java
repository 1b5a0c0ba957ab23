/*
 * Runs a search screen with a text box, a search button, a pull-to-refresh result list and two
 * search-type buttons. Each control is wired to a listener object built with this activity, so the
 * listeners and the handler can read and change its fields directly. The static helpers give those
 * collaborators a way to show toasts, set or clear the isSearching flag, and manage a single
 * progress dialog. When a video detail page returns, its comment and like counts are copied into
 * the matching card and the list is redrawn. onDestroy closes the dialog, empties the lists and
 * removes the activity from GlobalConfig's activity stack.
 */
package com.gardavik.livevideo.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.adapter.VideoListAdapter;
import com.gardavik.livevideo.model.PlaybackCard;
import com.gardavik.model.ServerInfo;
import com.gardavik.livevideo.view.PullToRefreshListView;
import com.gardavik.livevideo.view.PullToRefreshListView.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class SearchPersonActivity extends Activity {
	//Type of search
	String searchType; 
	/**
	 * Starting search type; onCreate sets it to "findPerson".
	 */
	String searchTag; 
	/**
	 * Page counter that starts at 1, while currentPage below starts at 0.
	 */
	int pageIndex = 1; 
	List searchResults = new ArrayList();
	List buddyList = new ArrayList();
	EditText searchInput;
	//Used to display search result
	PullToRefreshListView resultList;
	//The progress dialog when loading data
	ProgressDialog progressDialog;
	/**
	 * Starts null, and nothing in this class assigns it.
	 */
	SearchPersonLoadTask adapter = null; 
	//Getting application context
	private GlobalConfig appConfig;
	//Server address
	String searchBuddyUrl,listVideoUrl,addBuddyUrl,removeFriendUrl;
	ArrayList personList = new ArrayList();
	ArrayList videoItems = new ArrayList();
	/**
	 * Static, so every instance of this activity shares one value.
	 */
	static long lastUpdateTime;
	int currentPage = 0;
	int loadedCount = 0;
	int totalCount = 0;
	Button firstRadioButton;
	Button secondRadioButton;
	boolean isFirstLoad = true; 
	boolean hasMore = true; 
	boolean isSearching = false; 
	/**
	 * Handler of the current instance, so that other classes can send messages to it
	 */
	public static Handler instanceHandler;
	// Search button click listener
	private View.OnClickListener searchClickListener = new SearchClickListener(this);// search button

	/**
	 * Load-more callback for search results, built with this activity so it can reach the lists
	 * and counters.
	 */
	OnLoadMoreListener loadMoreListener = new SearchLoadMoreListener(this);

	OnLoadMoreListener refreshListener = new TabLoadMoreListener(this);

	/** Called by the handler to process the message */
	private Handler handler=new SearchHandler(this);

	View.OnClickListener radioClickListener = new SearchTypeClickListener(this);

	/**
	 * Static so the listener and handler classes can show a short toast through the activity they
	 * hold.
	 */
	static void showToast(SearchPersonActivity activity, String text) {
		Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
	}

	// A video search is running (see SearchVideoTask); a result for the "tab" request ends it.
	static void prepareVideoSearch(SearchPersonActivity activity) {
		activity.isSearching = true;
	}

	/**
	 * Counterpart of prepareVideoSearch: clears the flag once the tab result has arrived.
	 */
	static void resetTabState(SearchPersonActivity activity) {
		activity.isSearching = false;
	}

	// Replace any open progress dialog with a new loading dialog
	static void showProgressDialog(SearchPersonActivity activity) {
		// Dismissing any earlier dialog first means the field only ever points at the one dialog
		// that is showing, so no older window stays open.
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}
		activity.progressDialog = new ProgressDialog(activity);
		activity.progressDialog.setTitle(activity.getString(R.string.wait_title1));
		activity.progressDialog.setMessage(activity.getString(R.string.file_loading));
		activity.progressDialog.show();
	}

	/**
	 * The null check makes repeated calls do nothing, for example onDestroy running when no load
	 * is in progress.
	 */
	static void dismissProgressDialog(SearchPersonActivity activity) {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		GlobalConfig.getInstance();
		// Registers this activity with GlobalConfig; onDestroy pops it again.
		GlobalConfig.pushActivity(this);
		// requestWindowFeature must come before setContentView, or Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_person);
		//Getting global config
		appConfig = (GlobalConfig) getApplicationContext();
		//Server urls
		this.searchBuddyUrl = "http://" + GlobalConfig.getServerIp() + ":8080/LiveVideoServer/ajx/searchnewbuddy.do";
		// The URLs are rebuilt from GlobalConfig.getServerIp() each time the screen is created, so
		// a changed server address applies the next time it opens.
		this.listVideoUrl = "http://" + GlobalConfig.getServerIp() + ":8080/LiveVideoServer/ajx/listVideo.do";
		// This URL and removeFriendUrl end with an empty query parameter, and a user id has to be
		// appended to them.
		this.addBuddyUrl = "http://" + GlobalConfig.getServerIp() + ":8080/LiveVideoServer/ajx/addbuddys.do?buddys[0].userId=";
		this.removeFriendUrl = "http://" + GlobalConfig.getServerIp() + ":8080/LiveVideoServer/ajx/removefriendfromlist.do?circle.userId=";
		
		//Search box
		searchInput = (EditText) this.findViewById(R.id.input_search_username);
		//Search button
		((ImageView) this.findViewById(R.id.search_person_button))
				.setOnClickListener(searchClickListener);
		//Search result list
		resultList = ((PullToRefreshListView) this
				.findViewById(R.id.search_person_list));
		resultList.setTag("searchlist");
		//Save the instance of the handler, so other classes can send messages through it
		instanceHandler = handler;
		searchTag = "findPerson";
		// search_radio1 is bound to secondRadioButton and search_radio0 to firstRadioButton.
		secondRadioButton = (Button) findViewById(R.id.search_radio1);
		secondRadioButton.setOnClickListener(radioClickListener);
		firstRadioButton = (Button) findViewById(R.id.search_radio0);
		firstRadioButton.setOnClickListener(radioClickListener);

		((RelativeLayout) findViewById(R.id.title_bar_navigation_layout))
				.setOnClickListener(radioClickListener);
	}

	/**
	 * Updates the comment and like counts of a video item after returning from its detail page.
	 */
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent intent){
		// A null intent skips all updates, and resultCode is not checked.
		if(intent!=null){
			Bundle bundle=intent.getExtras();
			// Keys missing from the bundle read as 0 through getInt.
			int commentsCount=bundle.getInt("commentsCount");
			ServerInfo serverInfo=(ServerInfo)bundle.getSerializable("commentDetails");
			int pos=bundle.getInt("pos");
			int likeCnt=bundle.getInt("likeCnt",0);
			int dislikeCnt=bundle.getInt("dislikeCnt",0);
			switch (requestCode) {
			// Only request code 5 is handled.
			case 5:
				// When pos is out of range, for example the default 0 with an empty list, nothing
				// is touched.
				if(pos<videoItems.size()){
					// The stored count is a String, so it is parsed for the comparison. With a
					// stored "3" and a returned 4, the card is set to "4" and serverInfo is added
					// at index 0 as the newest comment. Whatever the result, likeCnt is then
					// written through setShareCount and dislikeCnt through setCommentCount.
					if(commentsCount!=Integer.parseInt(((PlaybackCard)videoItems.get(pos)).getCommentsCount())){
						((PlaybackCard)videoItems.get(pos)).setCommentsCount(String.valueOf(commentsCount));
						((PlaybackCard)videoItems.get(pos)).getComments().add(0,serverInfo);
					}
					((PlaybackCard)videoItems.get(pos)).setShareCount(likeCnt);
					((PlaybackCard)videoItems.get(pos)).setCommentCount(dislikeCnt);
					if(resultList!=null){
						// The pull-to-refresh list has header views, so getAdapter returns a
						// HeaderViewListAdapter wrapper, and the wrapped VideoListAdapter is the
						// one that must be told to redraw.
						HeaderViewListAdapter adapter=(HeaderViewListAdapter)resultList.getAdapter();
						if(adapter!=null){
							((VideoListAdapter)adapter.getWrappedAdapter()).notifyDataSetChanged();
						}
					}
				}
				break;

			}
		}
	}
	
	@Override
	protected void onDestroy(){
		// The dialog is closed before the window goes away, so it does not outlive the activity.
		dismissProgressDialog(this);
		// Each list is emptied and the field set to null so its items can be collected.
		if(searchResults!=null){
			searchResults.clear();
			searchResults=null;
		}
		if(buddyList!=null){
			buddyList.clear();
			buddyList=null;
		}
		if(videoItems!=null){
			videoItems.clear();
			videoItems=null;
		}
		if(personList!=null){
			personList.clear();
			personList=null;
		}
		super.onDestroy();
		GlobalConfig.getInstance();
		// Mirrors pushActivity in onCreate.
		GlobalConfig.popActivity(this);
	}

}
