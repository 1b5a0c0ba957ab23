/*
 * Fetches a share reference code from the server in the background, then builds either an SMS text
 * or a share link from it and hands that to ShareHelper. onPreExecute shows a progress dialog,
 * doInBackground posts the optional refvid, limits and expsec arguments and reads "refcode" from
 * the JSON reply, and onPostExecute dismisses the dialog and branches first on mode, then on
 * mediaType. For mediaType -1 and 6 no request is sent and the text is built locally. The
 * recipient is only read in onPostExecute, so setRecipient has to be called before the task
 * completes for mode 0 to pass one.
 */
package com.gardavik.livevideo.utils.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.gardavik.image.BitmapUtils;
import com.gardavik.http.AuthHttpClient;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.config.AppConfig;
import com.gardavik.livevideo.utils.BaseKeyCodec;
import com.gardavik.livevideo.utils.ShareHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 分享媒体内容
 *
 */
public final class ShareMediaTask extends AsyncTask<String, Void, String> {
	private Activity activity;//上下文
	/**
	 * 执行betweenFlag  0为发送短信  1、2为分享链接
	 */
	private int mode = 0;
	
	/**
	 * Picks the text and URL templates in onPostExecute; -1 and 6 also skip the network request.
	 */
	private int mediaType = 0;
	private boolean noJump = false;//分享时是否不跳转
	private Bitmap preview = null;
	private String message;
	private String title;
	private String recipient;
	private String mediaPath;
	/**
	 * Set only by the path constructor when mediaType is 6, copied from the message argument, and
	 * used in that type's SMS text and URL.
	 */
	private String captureId;
	
	/**
	 * With _noJump true, links built in modes 1 and 2 get "&jump=false" appended.
	 */
	public ShareMediaTask(Activity _activity, Bitmap _bitmap,  int _mediatype, int _betweenFlag, String _Mssage, String _title, boolean _noJump){
		mode = _betweenFlag;
		mediaType = _mediatype;
		preview = _bitmap;
		message = _Mssage;
		title = _title;
		activity = _activity;
		noJump = _noJump;
	}
	
	public ShareMediaTask(Activity _activity, Bitmap _bitmap,  int _mediatype, int _betweenFlag, String _Mssage, String _title){
		mode = _betweenFlag;
		mediaType = _mediatype;
		preview = _bitmap;
		message = _Mssage;
		title = _title;
		activity = _activity;
	}
	
	/**
	 * This constructor leaves preview null, so modes 1 and 2 decode a 352x288 thumbnail from _path
	 * in onPostExecute.
	 */
	public ShareMediaTask(Activity _activity, String _path, int _mediatype, int _betweenFlag, String _Mssage, String _title){
		mode = _betweenFlag;
		mediaType = _mediatype;
		mediaPath = _path;
		message = _Mssage;
		activity = _activity;
		title = _title;
		if (mediaType == 6)
			captureId = _Mssage;
	}
	
	ProgressDialog progressDialog;

	@Override
	protected final void onPreExecute() {
		
		super.onPreExecute();
		if ((activity == null) || (activity.isFinishing()) )
		{
			Log.e("ShareMediaTask", "activity is null or is finished,return");
			return;
		}
		// Drops any dialog still referenced so only one stays attached to the activity.
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}

		progressDialog = new ProgressDialog(activity);
		progressDialog.setTitle(activity.getString(R.string.notice_title));
		progressDialog.setMessage(activity.getString(R.string.wait_title1));
		
		// 让ProgressDialog显示
		progressDialog.show();
	}
		
	@Override
	protected final String doInBackground(String...str) {
		// Arguments are read positionally as refvid, limits, expsec.
		return requestRefCode(str);
	}

	@Override
	protected final void onPostExecute(String result) {
		// The activity may have finished while the request ran. Building toasts or share intents
		// on it then is skipped. A destroyed activity has already dropped the dialog's window.
		if (progressDialog != null)
		{
			if (!activity.isDestroyed()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
		if ((activity == null) || (activity.isFinishing()) )
		{
			Log.e("ShareMediaTask", "activity is null or is finished,return");
			return;
		}
		
		// Null means the request threw or had no 200 reply; only a toast is shown and nothing is
		// shared.
		if (result == null) {
			Toast.makeText(activity, activity.getString(R.string.ref_code_fail), Toast.LENGTH_SHORT).show();
			return;
		} else if (mediaType==-1) {
			//邀请好友
			SharedPreferences sharedPre = (SharedPreferences) AppConfig.getSharedValue(6);
			String usernameOrigin = sharedPre.getString("username_title", "");
			String nickName = sharedPre.getString("username_nickname", "");
			// Base64 without line wrapping, then URI encoding, so characters such as +, / and =
			// survive as a query parameter value.
			String uidCode = android.net.Uri.encode(Base64.encodeToString(usernameOrigin.getBytes(), android.util.Base64.NO_WRAP));
			
			BaseKeyCodec codec = new BaseKeyCodec(usernameOrigin);
			String invcode = codec.encode();
			// A null code aborts silently: no toast and no share.
			if (invcode == null) {
				Log.e("ShareMediaTask", "unable to get invitation code");
				return;
			}
			// Replaces the caller's message; invcode appears both in the query string and after
			// "#".
			this.message = activity.getString(R.string.invitation_header) + "invcode=" + invcode + "&uidcode="+uidCode + activity.getString(R.string.invitation_middle1)
					+ nickName + activity.getString(R.string.invitation_middle2)
					+ "#" + invcode + activity.getString(R.string.invitation_end);
		} else if (mediaType==6) {
			this.message = activity.getString(R.string.invitation_capture_title2);
		}
		
		String url = "", sms = "";
		ShareHelper shareHelper = new ShareHelper(activity);
		switch (mode) {
			case 0:{
				if (mediaType == -1) {
					sms = message;
				} else if (mediaType==4) {
					// Each SMS variant is header + AppConfig.getSharedValue(5) + middle text + the
					// refcode; the final else covers every mediaType not matched above.
					sms = activity.getString(R.string.upload_offline_photo_sms_header) + AppConfig.getSharedValue(5) + activity.getString(R.string.upload_offline_picture_sms_ref_middle) + result;
				} else if (mediaType==1) {
					sms = activity.getString(R.string.sms_header1) + AppConfig.getSharedValue(5) + activity.getString(R.string.upload_offline_video_sms_ref_middle) + result;
				} else if (mediaType==6) {
					sms = activity.getString(R.string.invitation_capture_header) + captureId + " " + activity.getString(R.string.invitation_capture_middle);
				} else {
					sms = activity.getString(R.string.upload_offline_video_sms_header) + AppConfig.getSharedValue(5) + activity.getString(R.string.upload_offline_video_sms_ref_middle) + result;
				}

					
				shareHelper.sendSms(sms, recipient);
				break;
				}
			case 1:
			case 2:{
				String jump = "";
				if (noJump) {
					jump = "&jump=false";
				}
				if (mediaType == 4) {
					url = "http://" + AppConfig.getSharedValue(5) + activity.getString(R.string.upload_offline_picture_sms_ref_middle) + result;
					// trim runs before the jump flag is appended, so whitespace around the
					// resource strings is removed from the joined URL only.
					url = url.trim()+jump;
				} else if (mediaType==6) {
					url = "http://" + AppConfig.getSharedValue(5) + activity.getString(R.string.invitation_wx_capture_url)+captureId;
					url = url.trim()+jump;
				} else {
					url = "http://" + AppConfig.getSharedValue(5) + activity.getString(R.string.upload_offline_video_sms_ref_middle) + result;
					url = url.trim()+jump;
				}
				
				// The invite type (-1) is shared without a preview; other types fall back to the
				// path thumbnail, then to the default_preview drawable.
				if (mediaType != -1 && preview == null) {
					preview = BitmapUtils.decodeThumbnail(mediaPath, 352, 288);
					if (preview == null) {
						preview = BitmapFactory.decodeResource(activity.getResources(), R.drawable.default_preview);
					} 
				}
				shareHelper.shareMedia(url, mediaType, message, title, preview, mode);
				break;
			}
			default:
				break;
		}
	}
	
	/**
	 * 向服务器请求分享用的refcode
	 * @param str refvid, limits, expsec
	 * @return refcode，失败时为null
	 */
	private String requestRefCode(String... str) {
		String refcode = null;
		// A non-null placeholder, so onPostExecute does not treat these locally built types as a
		// failure.
		if (mediaType == -1 || mediaType == 6) {
			return "text";
		}
		String refcode_generate = (String) AppConfig.getSharedValue(21) + "ajx/genRefCode.do";
		HttpPost httppost = new HttpPost(refcode_generate);
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		// Missing trailing arguments are simply left out of the form body.
		if (str.length > 0)
			nvps.add(new BasicNameValuePair("refvid", str[0]));
		if (str.length > 1)
			nvps.add(new BasicNameValuePair("limits", str[1]));// 分享次数
		if (str.length > 2)
			nvps.add(new BasicNameValuePair("expsec", str[2]));// 过期秒数

		try {
			HttpEntity reqEntity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
			httppost.setEntity(reqEntity);

			HttpResponse response = AuthHttpClient.getInstance().execute(httppost);
			if (response != null && response.getStatusLine().getStatusCode() == 200) {// 响应成功
				// The body is decoded as ISO-8859-1 and trimmed before parsing. optString returns
				// "" when the key is absent, so a 200 reply without refcode still counts as
				// success.
				String msg = EntityUtils.toString(response.getEntity(), HTTP.ISO_8859_1).trim();
				JSONObject json = new JSONObject(msg);
				refcode = json.optString("refcode");
			}
		} catch (Exception e) {
			// Network and JSON errors alike are swallowed here, leaving refcode null.
			e.printStackTrace();
		}
		return refcode;
	}
	
	public final void setRecipient(String r_string){
		recipient = r_string;
	}
}
