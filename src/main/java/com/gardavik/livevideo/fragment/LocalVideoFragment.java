/*
 * Lists the recordings under the app data directory in a pull-to-refresh list, with a guide layout
 * added to the same root view. onCreateView builds the views once and keeps them for reuse, and it
 * binds the static handlers that progress, refresh, delete and play work post to. Those handlers
 * reach back into localVideos and videoList, so they must belong to the live instance.
 * clickToRefresh is called on the list from onActivityCreated, from onResume when the main
 * screen's flag is set, and 100 ms after the page becomes visible. loadLocalVideos builds one
 * Properties per recording directory, either reading its media.info or writing one for a bare
 * recording.
 */
package com.gardavik.livevideo.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.activity.MainActivity;
import com.gardavik.livevideo.activity.MainFragmentActivity;
import com.gardavik.livevideo.activity.Vtc365PlayerActivity;
import com.gardavik.livevideo.upload.UploadFileThread;
import com.gardavik.livevideo.view.PullToRefreshListView;
import com.gardavik.model.SessionConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

public final class LocalVideoFragment extends Fragment
{
	View rootView;
	RelativeLayout guideLayout;
	PullToRefreshListView videoList;
	/**
	 * Entries line up with list positions, because the handlers read, change and remove them by
	 * the position carried in each message.
	 */
	List<Properties> localVideos = new ArrayList<Properties>();

	/**
	 * The progress handler lowers this on what 3, 4 and 7, and only while it is above zero. It is
	 * volatile, so a read on another thread sees the latest write.
	 */
	public volatile static int uploadingCount = 0;
	ProgressDialog progressDialog;
	boolean loaded = false;
	private PullToRefreshListView.OnRefreshListener refreshListener = new RefreshListener(this);
	public static Handler messageHandler = null;
	/**
	 * These are static, so other code can post to them without a fragment reference. onCreateView
	 * binds the progress, refresh, delete and play handlers to this instance, and messageHandler
	 * is not set here.
	 */
	public static Handler deleteHandler = null;
	public static Handler playHandler = null;
	public static Handler refreshHandler = null;
	public static Handler progressHandler = null;

	static void showToast(LocalVideoFragment fragment, String text)
	{
		Toast.makeText(fragment.getActivity(), text, Toast.LENGTH_SHORT).show();
	}

	static void playVideo(String url)
	{
		SessionConfig item = new SessionConfig();
		item.setDeviceName(url);
		Vtc365PlayerActivity.start(item, null);
	}

	/**
	 * Clearing the field after dismiss makes a second call do nothing.
	 */
	static void dismissProgressDialog(LocalVideoFragment fragment)
	{
		if (fragment.progressDialog != null) {
			fragment.progressDialog.dismiss();
			fragment.progressDialog = null;
		}
	}

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The guide layout is built once and kept when the view is recreated, so its link spans
		// are rewritten only on the first call.
		if (this.guideLayout == null)
		{
			this.guideLayout = ((RelativeLayout)inflater.inflate(R.layout.local_video_guild, container, false));
			TextView guildRecordtext = (TextView)this.guideLayout.findViewById(R.id.guide_record_text);
			guildRecordtext.setMovementMethod(LinkMovementMethod.getInstance());
			CharSequence text = guildRecordtext.getText();
			if (text instanceof Spannable)
			{
				int end = text.length();
				Spannable sp = (Spannable)guildRecordtext.getText();
				URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
				// Only Spannable text carries the resource's URLSpans, and plain text is left as
				// it is. All spans are cleared, then each link gets a ReturnToMainSpan built with
				// this fragment and its URL, plus an orange colour span.
				SpannableStringBuilder style = new SpannableStringBuilder(text);
				style.clearSpans();
				for (URLSpan url : urls)
				{
					ReturnToMainSpan myURLSpan = new ReturnToMainSpan(this, url.getURL());
					ForegroundColorSpan myURLSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.orange_custom));
					// The click span is inset by one character at each end while the colour covers
					// the whole link. For a link from 10 to 20, taps act on 11 to 19 and 10 to 20
					// is orange.
					style.setSpan(myURLSpan, sp.getSpanStart(url) + 1, sp.getSpanEnd(url) - 1, 33);
					style.setSpan(myURLSpan2, sp.getSpanStart(url), sp.getSpanEnd(url), 33);
				}
				guildRecordtext.setText(style);
			}
		}

		// The root is inflated only once. On later calls it is first removed from its old parent,
		// because a view that still has a parent cannot be returned for a new container.
		if (this.rootView == null)
		{
			this.rootView = inflater.inflate(R.layout.video_fragment_layout, container, false);
			// The guide stands in the list's place while there is no local video.
			((ViewGroup)this.rootView).addView(this.guideLayout);
			this.videoList = ((PullToRefreshListView)this.rootView.findViewById(R.id.videolist));
			this.videoList.setTag("localVideoList");
			this.videoList.setonRefreshListener(this.refreshListener);
			LocalVideoAdapter adapter = new LocalVideoAdapter(this, getActivity());
			this.videoList.setAdapter(adapter);

			progressHandler = new LocalVideoProgressHandler(this);
			refreshHandler = new RefreshHandler(this);
			deleteHandler = new DeleteHandler(this);
			playHandler = new LocalVideoHandler(this);
		} else {
			ViewGroup p = (ViewGroup)this.rootView.getParent();
			if (p != null) {
				p.removeView(this.rootView);
			}
		}
		return this.rootView;
	}

	public void setUserVisibleHint(boolean isFragmentVisible)
	{
		super.setUserVisibleHint(isFragmentVisible);
		if (isFragmentVisible) {
			// The refresh runnable is posted 100 ms later through a new Handler on the calling
			// thread, not run at once.
			new Handler().postDelayed(new RefreshRunnable(this), 100L);
		}
	}

	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		this.videoList.clickToRefresh(false);
	}

	public void onResume() {
		super.onResume();

		// The flag is consumed here, after the main screen's onNewIntent has set it: one refresh,
		// then it is cleared.
		if (MainFragmentActivity.updateLocalVideoFlag) {
			this.videoList.clickToRefresh(false);
			MainFragmentActivity.updateLocalVideoFlag = false;
		}
	}

	public void onPause() {
		super.onPause();
	}

	public void onStop() {
		super.onStop();
	}

	public void onDestroyView() {
		super.onDestroyView();

		// The flag is a static field of UploadFileThread, so it is set for the class as a whole
		// rather than for one upload.
		UploadFileThread.cancelled = true;
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	public void onDestroy() {
		super.onDestroy();
		this.localVideos.clear();
		// Bare handlers take later messages and drop them, so the static fields no longer keep
		// this fragment; a newer fragment's handlers stay.
		if (progressHandler instanceof LocalVideoProgressHandler
				&& ((LocalVideoProgressHandler) progressHandler).fragment == this) {
			progressHandler = refreshHandler = deleteHandler = playHandler = new Handler();
		}
	}

	/**
	 * Returns null when external storage is not mounted or the data directory is missing, and
	 * otherwise a list, possibly empty. Names are sorted case-insensitively and walked from last
	 * to first, so the first entry added is the name that sorts last. Its previewPic becomes
	 * MainActivity.latestPreviewPic.
	 */
	List loadLocalVideos()
	{
		List localvideoLists = null;

		String sdCardStatus = Environment.getExternalStorageState();
		if (sdCardStatus.equalsIgnoreCase("mounted"))
		{
			File appDataDirectory = new File(GlobalConfig.appDataDir);
			if (appDataDirectory.exists())
			{
				localvideoLists = new ArrayList();

				String[] fileNames = appDataDirectory.list();
				Arrays.sort(fileNames, String.CASE_INSENSITIVE_ORDER);
				try
				{
					boolean firstTime = true;
					for (int iFileNames = fileNames.length - 1; iFileNames >= 0; iFileNames--)
					{
						// The name is appended straight to GlobalConfig.appDataDir, so that path
						// must end with a separator.
						String curAppDataDir = GlobalConfig.appDataDir + fileNames[iFileNames] + "/media.info";
						File infoFile = new File(curAppDataDir);
						if (infoFile.exists())
						{
							Properties videoInfo = new Properties();
							FileInputStream infoInputStream = new FileInputStream(infoFile);
							try {
								videoInfo.load(infoInputStream);
							} finally {
								infoInputStream.close();
							}

							// A media.info with fewer keys than GlobalConfig.bitsPerSample is
							// skipped without a log.
							if (videoInfo.size() >= GlobalConfig.bitsPerSample)
							{
								// Each listed entry starts with upload status 0 in memory, and the
								// progress handler sets it to 1 while an upload runs.
								videoInfo.setProperty("localVideoUploadStatusFlag", "0");
								localvideoLists.add(videoInfo);

								if (firstTime)
								{
									MainActivity.latestPreviewPic = videoInfo.getProperty("previewPic");
									firstTime = false;
								}
							}
						} else {
							File videoDirectory = new File(GlobalConfig.appDataDir + fileNames[iFileNames]);
							String[] videoDirectoryList = videoDirectory.list();
							if (videoDirectoryList != null) {
								Arrays.sort(videoDirectoryList, String.CASE_INSENSITIVE_ORDER);

								// A directory with no media.info is listed only when, after
								// sorting, it has at least two names. The second name must end in
								// .ts and the last in .m3u8.
								if (videoDirectoryList.length >= 2)
								{
									String preview_pic_id = null;
									String upload_time = null;
									String end_time = null;

									// a directory without media.info holds a recording: .ts segments and a closing .m3u8 playlist
									if (videoDirectoryList[1].endsWith(".ts") && videoDirectoryList[(videoDirectoryList.length - 1)].endsWith(".m3u8"))
									{
										// The default picture path is used unless the directory
										// holds a 0.jpg.
										preview_pic_id = "/mnt/sdcard/vtcVideo/default/default.jpg";
										if (new File(GlobalConfig.appDataDir + fileNames[iFileNames] + "/0.jpg").exists()) {
											preview_pic_id = GlobalConfig.appDataDir + fileNames[iFileNames] + "/0.jpg";
										}

										SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
										// The start time is the modification time of the second
										// sorted name, and the end time adds tsLength seconds for
										// each of the length-2 segment names. For 12 names and a
										// tsLength of 10, end is start + 10*10*1000 ms, which is
										// 100 s later.
										upload_time = sdf.format(Long.valueOf(new File(GlobalConfig.appDataDir + fileNames[iFileNames] + "/" + videoDirectoryList[1]).lastModified()));
										end_time = sdf.format(Long.valueOf(new File(GlobalConfig.appDataDir + fileNames[iFileNames] + "/" + videoDirectoryList[1]).lastModified() + GlobalConfig.tsLength * (videoDirectoryList.length - 2) * 1000));

										Properties videoInfo = new Properties();
										String videoInfoFileName = GlobalConfig.appDataDir + fileNames[iFileNames] + "/" + "media.info";
										File videoInfoFile = new File(videoInfoFileName);
										FileOutputStream videoInfoFileFOS = new FileOutputStream(videoInfoFile);
										boolean stored = false;
										try {

										// Opening the output stream creates media.info, so this
										// check tests whether that creation worked.
										if (!videoInfoFile.exists())
										{
											Log.e("LocalVideoFragment", "create media.info failed!");
											throw new Exception();
										}

										FileInputStream videoInfoFileFIS = new FileInputStream(videoInfoFile);
										try {
											videoInfo.load(videoInfoFileFIS);
										} finally {
											videoInfoFileFIS.close();
										}

										videoInfo.setProperty("serverVID", "0");
										videoInfo.setProperty("author", "");
										videoInfo.setProperty("URL", GlobalConfig.appDataDir + fileNames[iFileNames]);
										videoInfo.setProperty("previewPic", preview_pic_id);
										videoInfo.setProperty("title", getString(R.string.default_title));
										videoInfo.setProperty("description", getString(R.string.default_description));
										videoInfo.setProperty("uploadTime", upload_time);
										videoInfo.setProperty("endTime", end_time);
										videoInfo.setProperty("tsLength", String.valueOf(GlobalConfig.tsLength));
										videoInfo.setProperty("tsCount", String.valueOf(videoDirectoryList.length - 2));
										videoInfo.setProperty("liveFlag", "0");
										videoInfo.setProperty("shareModel", "0");
										videoInfo.setProperty("integrity", "0");
										videoInfo.setProperty("validFlag", "1");
										videoInfo.setProperty("longitude", "null");
										videoInfo.setProperty("latitude", "null");
										videoInfo.setProperty("videolength", "null");

										videoInfo.store(videoInfoFileFOS, "");
										videoInfoFileFOS.flush();
										videoInfoFileFOS.close();
										stored = true;
										} finally {
											// If anything throws before the store, the partly
											// written media.info is deleted, so the next scan
											// treats the directory as bare again. The exception
											// then reaches the outer catch.
											videoInfoFileFOS.close();
											if (!stored) {
												videoInfoFile.delete();
											}
										}

										// The status flag is set after the store, so it lives only
										// in memory and is never written to media.info.
										videoInfo.setProperty("localVideoUploadStatusFlag", "0");
										localvideoLists.add(videoInfo);

										if (firstTime) {
											MainActivity.latestPreviewPic = videoInfo.getProperty("previewPic");
											firstTime = false;
										}
									}
								}
							}
						}
					}
				} catch (Exception e) {
					// Any exception ends the whole scan, and the entries gathered before it are
					// still returned.
					e.printStackTrace();
				}
			}
		}
		return localvideoLists;
	}
}
