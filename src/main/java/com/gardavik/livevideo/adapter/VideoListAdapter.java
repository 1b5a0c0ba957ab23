/*
 * Binds PlaybackCard entries to the rows of a pull-to-refresh list and opens the matching viewer
 * when a row is used. getView fills each row from the card at its position and from the
 * ChannelInfo at the same position of sourceItems. It also wires click listeners that share this
 * adapter's activity, list view and progress dialog. The list view's string tag (online,
 * directional, follow or hall) decides which buttons appear and how avatars and deletes work.
 * openVideo checks the card's URL and share mode, then asks for a password, shows a picture or
 * calls startVideoDetails; the directional list's bold flags persist in a properties file.
 */
package com.gardavik.livevideo.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardavik.livevideo.adapter.BaseListAdapter;
import com.gardavik.image.BitmapUtils;
import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.activity.CardPreviewActivity;
import com.gardavik.livevideo.activity.MainFragmentActivity;
import com.gardavik.livevideo.activity.PictureDetailsActivity;
import com.gardavik.livevideo.activity.VideoDetailsActivity;
import com.gardavik.livevideo.config.AppConfig;
import com.gardavik.livevideo.config.StoragePaths;
import com.gardavik.livevideo.model.PlaybackCard;
import com.gardavik.livevideo.upload.OriginalPicDownloadTask;
import com.gardavik.livevideo.utils.image.BitmapLoader;
import de.hdodenhof.circleimageview.CircleImageView;
import com.gardavik.livevideo.view.PullToRefreshListView;
import com.gardavik.model.ChannelInfo;
import com.gardavik.model.ServerInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The base adapter's items, passed in as al, hold the PlaybackCard rows that getView and the
 * listeners index by position.
 */
public final class VideoListAdapter extends BaseListAdapter {
	// a bold status of the item
	HashMap boldStates = new HashMap();

	// share circles (KeyValuePair), filled by LoadCirclesTask; the videos are the base's items
	List circles = null;
	// the inflater used for the listview
	private LayoutInflater inflater;

	/**
	 * ChannelInfo records kept parallel to items; getView reads the avatar path from the entry at
	 * the row's own position.
	 */
	ArrayList sourceItems;

	/**
	 * Supplies strings, resources and dialogs for every listener, and starts the viewer
	 * activities, so their results return to it by request code.
	 */
	Activity activity;

	/**
	 * Its string tag selects the list's behaviour, and findViewWithTag on it lets image callbacks
	 * find a thumbnail by URL.
	 */
	PullToRefreshListView listView;
	/**
	 * At most one progress dialog is tracked; the two static helpers below set it and reset it to
	 * null.
	 */
	ProgressDialog progressDialog;

	boolean[] checkedFlags;
	/** 图片加载 */
	BitmapLoader imageLoader;

	/**
	 * Dismisses any dialog still tracked before creating a new one titled notice_title, so
	 * repeated calls never stack dialogs.
	 */
	static void showProgressDialog(VideoListAdapter adapter, String message) {
		if (adapter.progressDialog != null) {
			adapter.progressDialog.dismiss();
			adapter.progressDialog = null;
		}
		adapter.progressDialog = new ProgressDialog(adapter.activity);
		adapter.progressDialog.setTitle(adapter.activity
				.getString(R.string.notice_title));
		adapter.progressDialog.setMessage(message);
		adapter.progressDialog.show();
	}

	/**
	 * Does nothing when no dialog is tracked, so extra calls are harmless.
	 */
	static void dismissProgressDialog(VideoListAdapter adapter) {
		if (adapter.progressDialog != null) {
			adapter.progressDialog.dismiss();
			adapter.progressDialog = null;
		}
	}

	/**
	 * A null sourceItems is replaced by an empty list. The directional list restores the bold
	 * flags saved by saveDirectionalStatus before any row is bound, so ids already seen keep their
	 * stored weight.
	 */
	public VideoListAdapter(Activity activity, ArrayList al,
			ArrayList sourceItems, PullToRefreshListView listView) {
		super(activity, al);
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.sourceItems = (sourceItems == null ? new ArrayList()
				: sourceItems);
		this.listView = listView;
		// restore the saved bold states of the directional list
		if (listView.getTag().equals("directionalVideoList")) {
			VideoListAdapter.loadDirectionalStatus(boldStates);
		}
		imageLoader = BitmapLoader.getInstance(activity);
	}

	/**
	 * Builds the row for one video or picture of the list.
	 */
	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
		String tag = "getview::This is position:" + position;

		ItemViewHolder itemHolder = null;

		// Holder pattern: a new row inflates allvideolist once and keeps its views in an
		// ItemViewHolder stored as the row's tag. A recycled row reuses that holder, so every view
		// set below must be reset for the new position.
		if (convertView == null) {
			itemHolder = new ItemViewHolder(this);
			convertView = inflater.inflate(R.layout.allvideolist, null);

			itemHolder.thumbnail = (ImageView) convertView
					.findViewById(R.id.videoimg);
			itemHolder.titleView = (TextView) convertView
					.findViewById(R.id.videotitle);
			itemHolder.subtitleView = (TextView) convertView
					.findViewById(R.id.videotime);

			itemHolder.dateView = (TextView) convertView
					.findViewById(R.id.videolen);
			itemHolder.badgeIcon = (ImageView) convertView
					.findViewById(R.id.videosharemode);
			itemHolder.countView = (TextView) convertView
					.findViewById(R.id.author);

			itemHolder.leftIcon = (ImageView) convertView
					.findViewById(R.id.video_comments_button);
			itemHolder.rightIcon = (ImageView) convertView
					.findViewById(R.id.video_share);
			itemHolder.avatar = (CircleImageView) convertView
					.findViewById(R.id.portraitImg);
			itemHolder.playIcon = (ImageView) convertView
					.findViewById(R.id.edit_title_icon);
			itemHolder.shareIcon = (ImageView) convertView
					.findViewById(R.id.video_jubao);
			itemHolder.moreIcon = (ImageView) convertView
					.findViewById(R.id.delete_video);
			itemHolder.likeCountView = (TextView) convertView
					.findViewById(R.id.comments_author);
			itemHolder.commentCountView = (TextView) convertView
					.findViewById(R.id.comments_content);
			itemHolder.viewCountView = (TextView) convertView
					.findViewById(R.id.more_comments_text);
			itemHolder.footerLayout = (RelativeLayout) convertView
					.findViewById(R.id.comments_details_layout);
			itemHolder.timeView = (TextView) convertView
					.findViewById(R.id.view_cnt);
			itemHolder.statusView = (TextView) convertView
					.findViewById(R.id.like_cnt);
			itemHolder.headerLayout = (RelativeLayout) convertView
					.findViewById(R.id.position_layout);
			itemHolder.descriptionView = (TextView) convertView
					.findViewById(R.id.position_address);
			itemHolder.coverIcon = (ImageView) convertView
					.findViewById(R.id.card_label);
			convertView.setTag(itemHolder);
		} else {
			itemHolder = (ItemViewHolder) convertView.getTag();
		}

		PlaybackCard pb = (PlaybackCard) items.get(position);

		String videoAuthor = pb.getAuthor();
		String videoTitle = pb.getTitle();
		String videoDescription = pb.getDescription();
		String videoTime = pb.getUploadTime();
		String url = pb.getUrl();
		String previewPath = pb.getPreviewPic();
		int videoMode = pb.getShareModel();
		final int mediaType = pb.getLiveFlag();
		// getTotal serves as the video id everywhere below: as listener arguments, as the key for
		// bold flags and in the match against the current user.
		final int videoId = pb.getTotal();
		final int viewCount = pb.getViewCount();
		final int shareCount = pb.getShareCount();
		String commentCount = pb.getCommentsCount();
		String duration_s = pb.getVideoLength();

		// The ChannelInfo is read at the same position as the card, so sourceItems must match
		// items in length and order.
		String userPortraitPath = ((ChannelInfo) sourceItems.get(position))
				.getPath();

		final ArrayList commentDetails = pb.getComments();

		String cardLabel = pb.getCardNum();
		String cardImagePath = pb.getCardImagePath();
		boolean isBurnAfterReading;

		isBurnAfterReading = pb.isSpecial();

		// With no card label (null, empty or "0"), only a special item shows the label_baf badge.
		// Otherwise the badge is hidden with INVISIBLE, so the row keeps its layout. Any other
		// label shows card_label.
		if (cardLabel == null || cardLabel.equals("")
				|| cardLabel.equals("0")) {
			if (isBurnAfterReading) {
				itemHolder.coverIcon.setImageDrawable(this.activity
						.getResources().getDrawable(R.drawable.label_baf));
				itemHolder.coverIcon.setVisibility(View.VISIBLE);
			} else {
				itemHolder.coverIcon.setVisibility(View.INVISIBLE);
			}
		} else {
			itemHolder.coverIcon.setImageDrawable(this.activity.getResources()
					.getDrawable(R.drawable.card_label));
			itemHolder.coverIcon.setVisibility(View.VISIBLE);
		}

		// A missing title, or one equal to the default, becomes from + author + picture when the
		// live flag is 4, and from + author + video for every other flag.
		if (videoTitle == null || videoTitle.equals("")
				|| videoTitle.equals(activity.getString(R.string.default_title))) {
			if (mediaType == 4) {
				itemHolder.titleView.setText(activity
						.getString(R.string.from)
						+ videoAuthor
						+ activity.getString(R.string.picture));
			} else
				itemHolder.titleView.setText(activity
						.getString(R.string.from)
						+ videoAuthor
						+ activity.getString(R.string.video));
		} else
			itemHolder.titleView.setText(videoTitle);

		itemHolder.subtitleView.setText(videoTime);

		itemHolder.countView.setText(videoAuthor);

		itemHolder.badgeIcon.setImageDrawable(getShareModelDrawable(
				this.activity, videoMode));

		itemHolder.timeView.setText(viewCount + "");
		itemHolder.statusView.setText(shareCount + "");


		// Cleared first because a recycled row may still show the previous card's duration or live
		// text.
		itemHolder.dateView.setText("");
		// Flag 0 shows the duration in white, flag 1 shows the live string in red and flag 4 hides
		// the field. The 0xff alpha byte makes both colours opaque.
		if (mediaType == 0) {
			itemHolder.dateView.setVisibility(View.VISIBLE);
			itemHolder.dateView.setTextColor(0xffffffff);
			if (null != duration_s && !duration_s.equals("null")) {
				// The string is parsed as a float and truncated to whole seconds, then shown as
				// minutes' seconds''; for example "125.7" gives 125, which prints as 2'5''. A null
				// value or the text "null" leaves the field empty.
				int duration = (int) Float.parseFloat(duration_s);
				itemHolder.dateView.setVisibility(View.VISIBLE);
				itemHolder.dateView.setText((duration / 60) + "'"
						+ (duration - (duration / 60) * 60) + "''");
			}
		} else {
			if (mediaType == 4) {
				itemHolder.dateView.setVisibility(View.INVISIBLE);
			} else {
				if (mediaType == 1) {
					itemHolder.dateView.setVisibility(View.VISIBLE);
					itemHolder.dateView.setText(R.string.live);
					itemHolder.dateView.setTextColor(0xffff0000);
				}
			}
		}

		
		// Set a Tag on the thumbnail, which is a URL.
		// Note, the image is loaded by a background thread.
		String shotPath = (String) AppConfig.getSharedValue(21)
				+ previewPath.replace("/LiveVideoServer/", "");
		// Tagging the thumbnail with its URL before loading lets PreviewBitmapCallback check that
		// the row still wants this image. The URL is shared value 21 followed by the preview path
		// with every "/LiveVideoServer/" removed, so "/LiveVideoServer/p/a.jpg" becomes the prefix
		// plus "p/a.jpg".
		itemHolder.thumbnail.setTag(shotPath);
		Bitmap bitmap = imageLoader.loadBitmap(itemHolder.thumbnail, shotPath,
				new PreviewBitmapCallback(this));
		if (bitmap == null) {
			itemHolder.thumbnail.setImageResource(R.drawable.loadimage);
		} else
			itemHolder.thumbnail.setImageBitmap(bitmap);

		String localImagePath = (String) AppConfig.getSharedValue(21)
				+ userPortraitPath;

		// In the online list, every row shows the portrait stored for the username saved in shared
		// preferences, not the row's own author. default_portrait is used when decoding returns
		// null.
		if (listView.getTag().equals("onlineVideoList")) {
			SharedPreferences settings = (SharedPreferences) AppConfig
					.getSharedValue(6);
			String userName = settings.getString("username_title", null);
			Bitmap ivPortrait;
			Bitmap ivPortraitOrg;
			new StoragePaths();
			ivPortraitOrg = BitmapUtils.decodeScaledBitmap(
					StoragePaths.getPortraitPath(userName), 352, 288);
			if (ivPortraitOrg != null)
				ivPortrait = ivPortraitOrg;
			else {
				ivPortrait = BitmapFactory.decodeResource(
						activity.getResources(), R.drawable.default_portrait);
			}
			itemHolder.avatar.setImageBitmap(ivPortrait);
		} else {
			// Set a Tag on the thumbnail, which is a URL.
			// Note, the image is loaded by a background thread.
			itemHolder.avatar.setTag(localImagePath);
			// Other lists load each row's own avatar through the image loader, tagged with its
			// path like the thumbnail. default_portrait covers a null result.
			bitmap = imageLoader.loadBitmap(itemHolder.avatar, localImagePath,
					new CircleImageCallback(this));
			if (bitmap == null) {
				Bitmap ivPortrait = BitmapFactory.decodeResource(
						activity.getResources(), R.drawable.default_portrait);
				itemHolder.avatar.setImageBitmap(ivPortrait);
			} else
				itemHolder.avatar.setImageBitmap(bitmap);
		}

		// New listeners are built on every bind, so each one captures this row's position, video
		// id and card rather than those of a row the view showed before.
		ModifyTitleClickListener listener = new ModifyTitleClickListener(this,
				videoTitle, videoDescription, position, videoId, videoMode);
		DirectPlayClickListener listener3 = new DirectPlayClickListener(this,
				videoId, position, pb, localImagePath);
		DirectPlayAltClickListener listener4 = new DirectPlayAltClickListener(
				this, videoId, position, pb, localImagePath);
		ShareVideoClickListener listener5 = new ShareVideoClickListener(this,
				videoId, previewPath, mediaType, videoTitle, videoAuthor,
				isBurnAfterReading);
		new MoreMenuClickListener(this, shotPath,
				mediaType, videoTitle, videoAuthor, videoId);
		ReportClickListener reportClickListener = new ReportClickListener(this);
		ProfileUrlClickListener profileUrlClickListener = new ProfileUrlClickListener(
				this, url);
		ShareModelClickListener smListener = new ShareModelClickListener(this,
				position, videoId);
		DeleteClickListener delClickListenr = new DeleteClickListener(this,
				videoId, position);

		// Integer.parseInt throws NumberFormatException for a null or non-numeric comments count,
		// so the card must carry a number here.
		int count = Integer.parseInt(commentCount);

		// set comments_details_layout's onClickListeners
		if (count <= 0) {
			// With no comments the whole footer is hidden. Otherwise the first ServerInfo supplies
			// host as the name and token as the text, and the more link appears only from two
			// comments on.
			itemHolder.footerLayout.setVisibility(View.GONE);
		} else {
			itemHolder.footerLayout.setVisibility(View.VISIBLE);
			itemHolder.commentCountView
					.setText(((ServerInfo) commentDetails.get(0)).getToken());
			itemHolder.commentCountView.setOnClickListener(listener4);
			itemHolder.likeCountView
					.setText(((ServerInfo) commentDetails.get(0)).getHost()
							+ ": ");
			itemHolder.likeCountView.setOnClickListener(new ProfileClickListener2(
					this, commentDetails));
			if (count >= 2) {
				itemHolder.viewCountView.setVisibility(View.VISIBLE);
				itemHolder.viewCountView.setOnClickListener(listener4);
			} else {
				itemHolder.viewCountView.setVisibility(View.GONE);
			}
		}

		itemHolder.countView.setClickable(true);
		itemHolder.avatar.setClickable(true);

		itemHolder.countView.setOnClickListener(profileUrlClickListener);
		itemHolder.avatar.setOnClickListener(profileUrlClickListener);

		itemHolder.thumbnail.setOnClickListener(listener3);
		itemHolder.leftIcon.setOnClickListener(listener4);
		itemHolder.rightIcon.setOnClickListener(listener5);
		itemHolder.shareIcon.setOnClickListener(reportClickListener);
		itemHolder.moreIcon.setOnClickListener(delClickListenr);

		// online video list has edit button
		if (listView.getTag().equals("onlineVideoList")) {
			itemHolder.playIcon.setVisibility(View.VISIBLE);
			itemHolder.playIcon.setOnClickListener(listener);
			itemHolder.titleView.setClickable(true);
			itemHolder.titleView.setOnClickListener(listener);
			itemHolder.badgeIcon.setClickable(true);
			itemHolder.badgeIcon.setOnClickListener(smListener);
			itemHolder.moreIcon.setVisibility(View.VISIBLE);
			itemHolder.shareIcon.setVisibility(View.GONE);
			// When the current user's getTotal equals this row's video id, the share button is
			// clicked in code, so its listener runs every time this row is bound.
			if (MainFragmentActivity.currentUserInfo != null
					&& MainFragmentActivity.currentUserInfo.getTotal() == videoId)
				itemHolder.rightIcon.performClick();
		} else if (listView.getTag().equals("directionalVideoList")) {
			itemHolder.rightIcon.setVisibility(View.GONE);
			itemHolder.moreIcon.setVisibility(View.VISIBLE);
			itemHolder.shareIcon.setVisibility(View.GONE);
			// Bold flags are keyed by the boxed Integer video id, matching the keys
			// loadDirectionalStatus puts. An id seen for the first time is drawn bold and recorded
			// as true; after that its stored flag is used.
			if (boldStates.size() > 0 && boldStates.get(videoId) != null) {
				itemHolder.titleView
						.getPaint()
						.setFakeBoldText(
								(Boolean) boldStates.get((Object) videoId));
			} else {
				itemHolder.titleView.getPaint().setFakeBoldText(true);
				boldStates.put(videoId, true);
			}
			itemHolder.badgeIcon.setVisibility(View.VISIBLE);
		} else if (listView.getTag().equals("followVideoList")) {
			// The follow list only makes the badge visible, while the hall list hides the badge
			// and shows the report button instead.
			itemHolder.badgeIcon.setVisibility(View.VISIBLE);
		} else if (listView.getTag().equals("hallVideoList")) {
			itemHolder.badgeIcon.setVisibility(View.GONE);
			itemHolder.shareIcon.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * return corresponding drawable to shareModel
	 */
	public static Drawable getShareModelDrawable(Context context, int shareModel) {
		// Models 2, 7 and 8 share the private badge. Any value other than 1, 2, 3, 5, 7 or 8
		// returns null, which leaves the badge image empty.
		Drawable drawable = null;
		Resources resources = context.getResources();
		switch (shareModel) {
		case 1:
			drawable = resources.getDrawable(R.drawable.videolist_btn_public);
			break;
		case 2:
			drawable = resources.getDrawable(R.drawable.videolist_btn_private);
			break;
		case 3:
			drawable = resources.getDrawable(R.drawable.videolist_btn_circle);
			break;
		case 5:
			drawable = resources.getDrawable(R.drawable.videolist_btn_direct);
			break;
		case 7:
			drawable = resources.getDrawable(R.drawable.videolist_btn_private);
			break;
		case 8:
			drawable = resources.getDrawable(R.drawable.videolist_btn_private);
			break;
		default:
			break;
		}
		return drawable;
	}

	/**
	 * With addEntries true, a PlayCountTask gets the video id and position before any other check,
	 * and a picture opens its original file. requestCode goes to startActivityForResult so the
	 * activity receives the viewer's result.
	 */
	public final void openVideo(Integer position, PlaybackCard pb, int requestCode,
			boolean addEntries, String imageLocalPath) {
		String title = pb.getTitle();
		String url = pb.getUrl();
		String localPlayUrl = pb.getUrl();
		String previewPath = pb.getPreviewPic();
		int videoMode = pb.getShareModel();
		int mediaType = pb.getLiveFlag();

		int videoId = pb.getTotal();
		int commentCount = Integer.parseInt(pb.getCommentsCount());
		ArrayList commentDetails = pb.getComments();

		// A null URL returns before the play count, so nothing opens and nothing is counted.
		if (url == null) {
			return;
		} else {
			// 添加浏览数量
			if (addEntries) {
				PlayCountTask task = new PlayCountTask(this);
				task.execute(videoId, position);
			}
		}

		// An empty URL opens nothing directly. Mode 3 only shows a toast, mode 4 asks for a
		// password, and any other mode does nothing.
		if (url != null && url.equals("")) {
			if (videoMode == 3) {
				Toast.makeText(activity,
						activity.getString(R.string.watch_video_forbidden),
						Toast.LENGTH_SHORT).show();
			} else if (videoMode == 4) {
				LayoutInflater inflater = LayoutInflater.from(activity);

				View password_dialog = inflater
						.inflate(R.layout.dialog, null);
				AlertDialog.Builder adb = new AlertDialog.Builder(activity)
						.setTitle(activity.getString(R.string.input_password))
						.setView(password_dialog);

				// These final copies pass every argument of this call, together with the dialog
				// view that holds the typed password, to VideoPasswordListener.
				final int vid = videoId;
				final int mediaType_t = mediaType;
				final Integer pos = position;
				final PlaybackCard pb_t = pb;
				final int requestCode_t = requestCode;
				final boolean addEntries_t = addEntries;
				final String imageLocalPath_t = imageLocalPath;
				final View passwordDialog = password_dialog;

				adb.setPositiveButton(R.string.confirm,
						new VideoPasswordListener(this, passwordDialog, vid,
								mediaType_t, pos, pb_t, requestCode_t,
								addEntries_t, imageLocalPath_t));
				adb.setNegativeButton(R.string.cancel, null);
				adb.create().show();
			}
		} else {
			// Pictures need mounted external storage; without it only a toast is shown.
			if (mediaType == 4) {
				if (Environment.getExternalStorageState().equalsIgnoreCase(
						"mounted")) {
					// show original pic
					if (addEntries) {
						Intent viewOriginalIntent = new Intent(
								"android.intent.action.VIEW");
						String downloadLocalPath = Environment
								.getExternalStorageDirectory()
								+ "/MyVTCDownload/"
								+ url.substring(url.lastIndexOf("/") + 1);
						if (new File(downloadLocalPath).exists()) {
							viewOriginalIntent
									.setDataAndType(Uri
											.parse("file://"
													+ Environment
															.getExternalStorageDirectory()
													+ "/MyVTCDownload/"
													+ url
															.substring(url
																	.lastIndexOf("/") + 1)),
											"image/*");
							activity.startActivity(viewOriginalIntent);
						} else {
							new OriginalPicDownloadTask(activity)
									.execute(new String[] { url });
						}
					} else {
						// Without addEntries the picture opens in PictureDetailsActivity with the
						// keys startVideoDetails uses, minus duration and open. Its url is passed
						// as stored, without the shared prefix.
						Intent intent = new Intent();
						intent.setClass(activity,
								PictureDetailsActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("pos", position);
						bundle.putInt("vid", videoId);
						bundle.putString("userId", pb.getUserId());
						bundle.putInt("commentsCount", commentCount);
						bundle.putInt("likeCnt", pb.getShareCount());
						bundle.putInt("dislikeCnt", pb.getCommentCount());
						bundle.putString("url", url);
						bundle.putString("previewPath", previewPath);
						bundle.putString("title", title);
						bundle.putString("desc", pb.getDescription());
						bundle.putString("imageUrl", imageLocalPath);
						bundle.putString("videoTime", pb.getUploadTime());
						bundle.putString("videoAuthor", pb.getAuthor());
						bundle.putInt("videoMode", pb.getShareModel());
						bundle.putSerializable("commentDetails", commentDetails);
						intent.putExtras(bundle);
						activity.startActivityForResult(intent, requestCode);
					}
				} else {
					Toast.makeText(
							activity,
							activity.getString(R.string.open_sdcard_error),
							Toast.LENGTH_SHORT).show();
				}
			} else if (mediaType == 1) {
				// For live items an existing local file takes precedence over the server URL.
				boolean localFileExist = localPlayUrl != null
						&& new File(localPlayUrl).exists();
				// The stored URL itself is tested as a file path, so a live card whose URL names
				// an existing local file plays that file unchanged.
				if (localFileExist)
					startVideoDetails(position, localPlayUrl, pb, requestCode,
							addEntries, imageLocalPath);
				else {
					String url_t = AppConfig.getSharedValue(21) + url;
					startVideoDetails(position, url_t, pb, requestCode,
							addEntries, imageLocalPath);
				}
			} else {
				// Every other flag opens shared value 21 joined to the stored URL, with no local
				// file check.
				String url_t = AppConfig.getSharedValue(21) + url;
				startVideoDetails(position, url_t, pb, requestCode,
						addEntries, imageLocalPath);
			}
		}
	}

	/** 真正的打开播放页面 */
	final void startVideoDetails(int position, String url,
			PlaybackCard pb, int requestCode, boolean addEntries,
			String imageLocalPath) {
		int videoId = pb.getTotal();
		String previewPath = pb.getPreviewPic();
		String title = pb.getTitle();
		// A missing duration, null or the string "null" as getView skips it, opens with 0.
		float duration = pb.getVideoLength() == null || pb.getVideoLength().equals("null") ? 0
				: Float.parseFloat(pb.getVideoLength());
		ArrayList commentDetails = pb.getComments();
		int commentCount = Integer.parseInt(pb.getCommentsCount());
		int shareCount = pb.getShareCount();

		int dislike = pb.getCommentCount();

		Bundle bundle = new Bundle();
		bundle.putInt("pos", position);
		bundle.putInt("vid", videoId);
		bundle.putString("userId", pb.getUserId());
		bundle.putString("url", url);
		bundle.putString("previewPath", previewPath);
		bundle.putString("title", title);
		bundle.putString("desc", pb.getDescription());
		bundle.putFloat("duration", duration);
		bundle.putInt("commentsCount", commentCount);
		bundle.putString("imageUrl", imageLocalPath);
		bundle.putString("videoTime", pb.getUploadTime());
		bundle.putString("videoAuthor", pb.getAuthor());
		bundle.putInt("videoMode", pb.getShareModel());
		bundle.putSerializable("commentDetails", commentDetails);
		// likeCnt carries getShareCount and dislikeCnt carries getCommentCount, the same mapping
		// the picture branch of openVideo uses.
		bundle.putInt("likeCnt", shareCount);
		bundle.putInt("dislikeCnt", dislike);
		bundle.putBoolean("open", addEntries);
		String cardLabel = pb.getCardNum();
		String cardImagePath = pb.getCardImagePath();

		// Only an open with addEntries of a card that has both a label other than "0" and an image
		// path goes to CardPreviewActivity. That activity also receives the caller name, the card
		// image path and the request code; every other case opens VideoDetailsActivity.
		if (!addEntries || cardLabel == null || cardLabel.equals("")
				|| cardLabel.equals("0") || cardImagePath == null
				|| cardImagePath.equals("")) {
			Intent intent = new Intent();
			intent.setClass(activity, VideoDetailsActivity.class);
			intent.putExtras(bundle);
			activity.startActivityForResult(intent, requestCode);
		} else {
			bundle.putString("activity", "MainFragmentActivity");
			bundle.putString("cardImagePath", cardImagePath);
			bundle.putInt("requestCode", requestCode);
			Intent intent = new Intent();
			intent.setClass(activity, CardPreviewActivity.class);
			intent.putExtras(bundle);
			activity.startActivityForResult(intent, requestCode);
		}

	}

	/**
	 * Merges bold flags into directStatus.info under GlobalConfig.appDataDir. Stored entries are
	 * loaded first, then each map entry overwrites its key as text (for example 12 becomes
	 * "true"), so ids found only in the file are kept. Nothing is written when external storage
	 * isn't mounted, and I/O errors are printed, not thrown.
	 */
	public static void saveDirectionalStatus(HashMap bs) {
		try {
			if (Environment.getExternalStorageState().equalsIgnoreCase(
					"mounted")) {
				Properties props;
				FileOutputStream os;
				FileInputStream is;
				boolean existed;
				props = new Properties();
				File file = new File(GlobalConfig.appDataDir
						+ "directStatus.info");
				existed = file.exists();
				if (existed) {
					is = new FileInputStream(file);
					props.load(is);
					is.close();
				}
				// open for writing only after the stored entries were read
				os = new FileOutputStream(file);
				Iterator itr = bs.entrySet().iterator();
				while (itr.hasNext()) {
					Map.Entry entry = (Map.Entry) itr.next();
					Object key = entry.getKey();
					Object val = entry.getValue();
					props.setProperty("" + key, "" + val);
				}
				// The output stream was opened truncating the file, so store rewrites the whole
				// merged set.
				props.store(os, "");
				os.flush();
				os.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the map with Integer ids and Boolean flags; parseBoolean gives true only for "true" in
	 * any letter case. A missing file or a non-numeric key ends loading in the catch-all, which
	 * keeps the entries already added, so the map may be partial or empty.
	 */
	private static void loadDirectionalStatus(HashMap bs) {
		try {
			if (Environment.getExternalStorageState().equalsIgnoreCase(
					"mounted")) {
				Properties props = new Properties();
				BufferedInputStream in = new BufferedInputStream(new FileInputStream(
						GlobalConfig.appDataDir + "directStatus.info"));
				try {
					props.load(in);
				} finally {
					// Closed in finally so that a failed load still releases the file.
					in.close();
				}
				Enumeration names = props.propertyNames();
				while (names.hasMoreElements()) {
					String vid = (String) names.nextElement();
					String status = props.getProperty(vid);
					bs.put(Integer.parseInt(vid),
							Boolean.parseBoolean(status));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
