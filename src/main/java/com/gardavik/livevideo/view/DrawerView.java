/*
 * Builds a left-side sliding menu on top of a host activity and routes taps on its entries to
 * profile, search, invite, feedback, about, orders and logout actions. initSlidingMenu must run
 * first. It attaches the menu, then initView reads the logged-in user's id and nickname from the
 * SharedPreferences that AppConfig returns under key 6, fills the header and makes this instance
 * the click listener of each entry. onClick dispatches on the view id. Most branches start other
 * activities, while the invite branch nests dialogs that end either in a share task or in
 * AddInviteShareTask, a background form POST whose outcome is shown as a toast.
 */
package com.gardavik.livevideo.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardavik.image.BitmapUtils;
import com.gardavik.http.AuthHttpClient;
import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.activity.FeedbackActivity;
import com.gardavik.livevideo.activity.LoginActivity;
import com.gardavik.livevideo.activity.SearchPersonActivity;
import com.gardavik.livevideo.activity.VtcProfile;
import com.gardavik.livevideo.activity.WebActivity;
import com.gardavik.livevideo.config.AppConfig;
import com.gardavik.livevideo.config.StoragePaths;
import com.gardavik.livevideo.fragment.FriendListFragment;
import com.gardavik.livevideo.service.XmppService;
import com.gardavik.livevideo.upload.UrlPingThread;
import com.gardavik.livevideo.utils.BaseKeyCodec;
import com.gardavik.livevideo.utils.share.ShareMediaTask;
import com.gardavik.livevideo.view.slidingmenu.SlidingMenu;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 实现左侧边栏
 */
public class DrawerView implements View.OnClickListener {

	private static final String TAG = "drawerView";
	/**
	 * Host activity; every dialog, intent, string lookup and finish call goes through it.
	 */
	final Activity activity;
	/**
	 * Set by initSlidingMenu; initView and the logout handler look up child views through it, so
	 * neither can run before it is set.
	 */
	SlidingMenu localSlidingMenu;
	CircleImageView portraitView;

	private String portrait_path;
	/**
	 * Derived from the user id in initView and read by getPortrait to load the header image.
	 */
	private String portrait_file;
	private String profileUserId;
	private String nickname;
	/**
	 * Looked up on the first confirmed logout and reused on later ones.
	 */
	WebView webview = null;
	TextView nickname_title;
	private String type = "mine"; // 标识我的订单和管理订单
	private String getProfileURL;

	public DrawerView(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 实现左侧滑动侧边栏
	 */
	public SlidingMenu initSlidingMenu() {
		// configure the SlidingMenu

		localSlidingMenu = new SlidingMenu(activity);
		localSlidingMenu.setMode(SlidingMenu.LEFT);
		localSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		localSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		localSlidingMenu.setShadowDrawable(R.drawable.shadow);
		localSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		localSlidingMenu.setFadeDegree(0.35F);

		// Attaching wraps the activity's content, and setMenu then inflates left_slide_bar, whose
		// views initView looks up.
		localSlidingMenu.attachToActivity(activity, SlidingMenu.SLIDING_CONTENT);
		localSlidingMenu.setMenu(R.layout.left_slide_bar);
		localSlidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {

			public void onClosed() {
			}
		});

		// Runs after setMenu because it finds the menu's child views by id.
		initView();
		return localSlidingMenu;

	}

	/**
	 * Reads the cached user identity from preferences and wires each menu entry to onClick; when
	 * no user is stored, the id and nickname read here are null.
	 */
	private void initView() {
		SharedPreferences mSharedPreferences = (SharedPreferences) AppConfig
				.getSharedValue(6);
		profileUserId = mSharedPreferences.getString("username_title", null);
		nickname = mSharedPreferences.getString("username_nickname", null);
		StoragePaths mStoragePaths = new StoragePaths();
		portrait_path = mStoragePaths.getUserProfileDir(profileUserId);
		portrait_file = mStoragePaths.getPortraitPath(profileUserId);

		nickname_title = (TextView) localSlidingMenu
				.findViewById(R.id.user_name);
		nickname_title.setOnClickListener(this);
		nickname_title.setText(nickname);

		portraitView = ((CircleImageView) localSlidingMenu
				.findViewById(R.id.profile_portrait));
		portraitView.setOnClickListener(this);
		getPortrait(portraitView);

		RelativeLayout searchLayout = (RelativeLayout) localSlidingMenu
				.findViewById(R.id.slidemenu_search_layout);
		searchLayout.setOnClickListener(this);

		// 邀请
		RelativeLayout inviteLayout = (RelativeLayout) localSlidingMenu
				.findViewById(R.id.slidemenu_invite_layout);
		inviteLayout.setOnClickListener(this);

		RelativeLayout feedbackLayout = (RelativeLayout) localSlidingMenu
				.findViewById(R.id.slidemenu_feedback_layout);
		feedbackLayout.setOnClickListener(this);

		// 关于
		RelativeLayout aboutLayout = (RelativeLayout) localSlidingMenu
				.findViewById(R.id.slidemenu_about_layout);
		aboutLayout.setOnClickListener(this);

		RelativeLayout orderLayout = (RelativeLayout) localSlidingMenu
				.findViewById(R.id.slidemenu_order_layout);
		TextView orderLayout_textview = (TextView) localSlidingMenu
				.findViewById(R.id.slidemenu_order_textview);
		// 订单按钮：根据sharedPreference中保存的vendor显示我的订单或订单管理
		int vendor_int = 0;
		// getInt throws when "vendor" was stored as a boolean; the catch then reads it as a
		// boolean, so true becomes 1 and false stays 0.
		try {
			vendor_int = mSharedPreferences.getInt("vendor", 0);
		} catch (Exception e1) {
			e1.printStackTrace();
			if (mSharedPreferences.getBoolean("vendor", false)) {
				vendor_int = 1;
			}
		}
		// Vendor values 0 and 3 show the "my orders" label, 1 and 2 show order management, and any
		// other value leaves the layout's own text with type "mine". Example: a stored boolean
		// true becomes 1 and gives the management label.
		if (vendor_int == 0 || vendor_int == 3) {
			orderLayout_textview.setText(activity.getString(R.string.mine_order));
			type = "mine";

		} else if (vendor_int == 1 || vendor_int == 2) {
			orderLayout_textview.setText(activity
					.getString(R.string.order_manager));
			type = "manager";
		}
		orderLayout.setOnClickListener(this);

		// 退出登录
		Button logout = (Button) localSlidingMenu
				.findViewById(R.id.logout_button);
		logout.setOnClickListener(this);

	}

	/**
	 * Decodes the cached portrait file scaled against a 352 by 288 bound (88*4 by 72*4); when
	 * decoding yields null the view keeps its current image.
	 */
	public void getPortrait(CircleImageView button) {
		if (button == null) {
			Log.e(TAG, "button is null");
			return;
		}
		int width = 88 * 4;
		int height = 72 * 4;
		Bitmap bitmap = BitmapUtils.decodeScaledBitmap(portrait_file, width,
				height);
		if (bitmap != null) {
			button.setImageBitmap(bitmap);
		}
	}

	@Override
	public void onClick(View v) {
		// Fetched on every click because the order branch reads the stored credentials and the
		// logout branch edits them.
		SharedPreferences mSharedPreferences = (SharedPreferences) AppConfig
				.getSharedValue(6);
		Intent intent = new Intent();
		switch (v.getId()) {
		// Both the portrait and the nickname open the current user's profile, with request code 0
		// for the activity result.
		case R.id.profile_portrait:
		case R.id.user_name:
			intent.putExtra("userId", profileUserId);
			intent.setClass(activity, VtcProfile.class);
			activity.startActivityForResult(intent, 0);
			break;
		case R.id.slidemenu_search_layout:
			intent.setClass(activity, SearchPersonActivity.class);
			activity.startActivity(intent);
			break;
		case R.id.slidemenu_invite_layout:
			// 邀请好友逻辑
			String userNickname = ((SharedPreferences) AppConfig
					.getSharedValue(6)).getString(
					"username_nickname", null);
			new AlertDialog.Builder(activity)
					.setTitle(R.string.invite_friends)
					.setItems(R.array.invite_friends_items,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Row 0 of invite_friends_items opens the share targets and
									// row 1 opens invite code entry; other rows do nothing.
									switch (which) {
									case 0:// 分享
										new AlertDialog.Builder(activity)
												.setTitle(R.string.notice_friends)
												.setItems(
														R.array.notice_friends_items_1,
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int item) {
																switch (item) {
																case 0:
																case 1:
																case 2:
																	String message = ""; // 邀请的内容
																	int requestType = -1;
																	// The chosen row, 0 to 2, is passed as the share
																	// scene; the message and invitation code are empty
																	// and the request type is -1.
																	int scene = item;
																	String invitation_code = "";
																	ShareMediaTask mShare = new ShareMediaTask(
																			activity, "", requestType,
																			scene, invitation_code,
																			userNickname);
																	mShare.execute(message);
																	break;
																default:
																	break;
																}
															}
														})
												.setNegativeButton(
														activity.getString(R.string.cancel),
														null).show();
										break;
									case 1:
										// 输入邀请码
										LayoutInflater factory = LayoutInflater
												.from(activity);
										final View textEntryView = factory
												.inflate(R.layout.gift_dialog,
														null);
										AlertDialog ad = new AlertDialog.Builder(
												activity)
												.setTitle(
														activity.getString(R.string.invite_code))
												.setView(textEntryView)
												.setPositiveButton(
														R.string.setTitle_OK,
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																// Reads the field from the gift_dialog view this
																// listener captured, so each dialog reads its own
																// input.
																EditText title = (EditText) textEntryView
																		.findViewById(R.id.title_gift);
																title.setHint("");
																String mContactid = title
																		.getText()
																		.toString();
																// Blank or whitespace-only input only shows a toast;
																// no request is sent.
																if (mContactid == null
																		|| mContactid
																				.trim()
																				.equals("")) {
																	Toast.makeText(
																			activity,
																			activity.getString(R.string.gift_password_null),
																			Toast.LENGTH_SHORT)
																			.show();
																} else {
																	// A leading "#" marks an encoded code: the rest goes
																	// through BaseKeyCodec, a null result stops with a
																	// toast, and otherwise the decoded text is
																	// Base64-encoded and replaces the input. Input
																	// without "#" is sent as typed.
																	if (mContactid
																			.startsWith("#")) {
																		String input_data = mContactid
																				.substring(
																						1);
																		BaseKeyCodec codec = new BaseKeyCodec(
																				input_data);
																		String decode_data = codec
																				.decode();
																		if (decode_data == null) {
																			Toast.makeText(
																					activity,
																					activity.getString(R.string.invite_code_wrong),
																					Toast.LENGTH_SHORT)
																					.show();
																			return;
																		} else {
																			String base64_data = Base64
																					.encodeToString(
																							decode_data
																									.getBytes(),
																							Base64.DEFAULT);
																			mContactid = base64_data;
																		}
																	}
																	// Runs the request off the UI thread; its result
																	// toast appears after this dialog has closed.
																	AddInviteShareTask mTask = new AddInviteShareTask();
																	mTask.execute(mContactid);
																}

															}
														})
												.setNegativeButton(
														R.string.setTitle_Cancel,
														null).create();
										ad.show();
										break;
									default:
										break;
									}
								}
							})
					.setNegativeButton(activity.getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).show();
			break;
		case R.id.slidemenu_feedback_layout:

			intent.setClass(activity, FeedbackActivity.class);
			activity.startActivity(intent);
			break;
		case R.id.slidemenu_about_layout:
			// Joins the version string with GlobalConfig.appVersion, then the author and contact
			// strings, one per line.
			String about_txt = activity.getString(R.string.version)
					+ GlobalConfig.appVersion + "\n"
					+ activity.getString(R.string.vtc_author) + "\n"
					+ activity.getString(R.string.vtc_contact);
			new AlertDialog.Builder(activity).setIcon(0)
					.setTitle(R.string.about).setMessage(about_txt)
					.setPositiveButton(R.string.setTitle_OK, null).show();

			break;
		case R.id.slidemenu_order_layout:
			intent.setClass(activity, WebActivity.class);
			// Concatenating with "" turns whatever AppConfig holds under key 21 into the string
			// prefix of the page URL.
			String server_path = "" + AppConfig.getSharedValue(21);
			// The uoid query parameter is left empty; the user id and password travel as separate
			// extras, and request code 8 marks the result.
			intent.putExtra("url", server_path
					+ "getMyGiftOrdersPage.do" + "?uoid=");
			intent.putExtra("user_id",
					mSharedPreferences.getString("username_title", ""));
			intent.putExtra("user_pass",
					mSharedPreferences.getString("password_title", ""));
			activity.startActivityForResult(intent, 8);
			break;
		case R.id.logout_button:
			// 退出用户登录
			new AlertDialog.Builder(activity)
					.setTitle(activity.getString(R.string.notice_title))
					.setMessage(activity.getString(R.string.logout_notice))
					.setPositiveButton(R.string.confirm,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Built from GlobalConfig.serverIp and port 8080, not from the
									// key 21 prefix the other requests use.
									String url = "http://" + GlobalConfig.serverIp + ":8080/LiveVideoServer/logout.do";
									if(webview==null){
										webview = (WebView) localSlidingMenu
												.findViewById(R.id.webView1);
									}
									
									// The same URL is loaded in the menu's WebView and also
									// requested by UrlPingThread on its own thread.
									webview.loadUrl(url);
									new UrlPingThread(url).start();
									
									// Local state is torn down in order: cached friends, then the
									// XMPP service, then the stored password, before the login
									// screen opens.
									FriendListFragment.clearCaches();
									// 停止自动登陆服务
									Intent logoutIntent = new Intent();
									logoutIntent.setClass(activity,
											XmppService.class);
									activity.stopService(logoutIntent);
									// 清除保存的密码
									SharedPreferences.Editor editor = mSharedPreferences
											.edit();
									// Only the password is removed; the user id and nickname stay
									// in preferences. commit writes synchronously, so the password
									// is gone before LoginActivity starts.
									editor
											.putString("password_title", null);
									
									editor.commit();
									// Reuses the same intent by changing its target class.
									logoutIntent.setClass(activity,
											LoginActivity.class);
									activity.startActivity(logoutIntent);
									// Finishing the host activity also takes down the menu
									// attached to it.
									activity.finish();

								}
							})
					.setNegativeButton(R.string.cancel, null).create().show();

			break;
		default:
			break;
		}

	}

	/**
	 * Posts an invite code to the server as form field refuid and reports the outcome as a toast;
	 * onPreExecute shows a progress dialog that onPostExecute dismisses.
	 */
	class AddInviteShareTask extends
			AsyncTask<String, Void, String> {
		/**
		 * Created in onPreExecute on the UI thread and set to null after dismissal.
		 */
		ProgressDialog dialog;

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			String SERVER_ROOT = (String) AppConfig.getSharedValue(21);
			String url = SERVER_ROOT + "ajx/addInviter.do";
			HttpPost httpPost = new HttpPost(url);
			List<BasicNameValuePair> parms = new ArrayList<BasicNameValuePair>();
			parms.add(new BasicNameValuePair("refuid", params[0]));
			try {
				// The single form field is URL-encoded as UTF-8.
				httpPost.setEntity(new UrlEncodedFormEntity(parms, "UTF-8"));
				HttpResponse response = AuthHttpClient.getInstance().execute(
						httpPost);
				// A null response or a status other than 200 leaves result null, as does any
				// exception, and onPostExecute reports null as failure.
				if (response != null
						&& response.getStatusLine().getStatusCode() == 200) {
					// The body is decoded as ISO-8859-1 and parsed as JSON; only a "result" of
					// "success" yields "OK", and any other value yields "notexist".
					String js = EntityUtils.toString(response.getEntity(),
							"ISO-8859-1").trim();
					JSONObject object = new JSONObject(js);
					String status = object.optString("result");
					if (status.equals("success")) {
						result = "OK";
					} else {
						result = "notexist";
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// While the host is finishing, the dialog is dismissed only if the activity is not yet
			// destroyed, and no toast is shown.
			if (activity == null || activity.isFinishing()) {
				if (dialog != null && !activity.isDestroyed()) dialog.dismiss();
				Log.e(TAG, "activity is null or is finished,return");
				return;
			}
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			// Only "OK" shows the success toast; "notexist" and null both show the failure
			// message.
			if (result == "OK") {
				Toast.makeText(activity,
						activity.getString(R.string.invite_code_sucess),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity,
						activity.getString(R.string.invite_code_fail),
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(activity);
			dialog.setTitle(R.string.notice_title);
			dialog.setMessage(activity.getString(R.string.gift_sending));
			dialog.show();
		}

	}

}
