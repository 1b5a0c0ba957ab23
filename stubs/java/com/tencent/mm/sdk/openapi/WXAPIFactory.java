// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi): only the members this app calls.
// Sending hands the message to the WeChat app (package com.tencent.mm) by an explicit intent.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

/**
 * Makes the IWXAPI. Its send builds an ACTION_SEND intent of type text/plain for package
 * com.tencent.mm, resolves it with the PackageManager, and starts the activity found by its
 * explicit component (with FLAG_ACTIVITY_NEW_TASK unless the context is an Activity). Extras:
 * Intent.EXTRA_TEXT (the text, else the URL), Intent.EXTRA_SUBJECT (the title), and
 * "wx_app_id", "wx_transaction", "wx_scene" (int), "wx_title", "wx_description",
 * "wx_media_type" ("text", "image", "video" or "webpage"), one of "wx_text", "wx_image_url",
 * "wx_video_url", "wx_webpage_url", and "wx_thumb" (JPEG bytes) when the message has a thumbnail.
 */
public class WXAPIFactory {
	static final String WECHAT_PACKAGE = "com.tencent.mm";

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IntentApi(context, appId);
	}

	private static final class IntentApi implements IWXAPI {
		private final Context context;
		private String appId;

		IntentApi(Context context, String appId) {
			Context app = context.getApplicationContext();
			this.context = app != null ? app : context;
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			return resolve(sendIntent()) != null;
		}

		@Override
		public boolean a(d req) {
			if (req == null || req.b == null || req.b.mediaObject == null) {
				return false;
			}
			WXMediaMessage msg = req.b;
			Intent intent = sendIntent();
			String type;
			String key;
			String content;
			if (msg.mediaObject instanceof WXTextObject) {
				type = "text";
				key = "wx_text";
				content = ((WXTextObject) msg.mediaObject).text;
			} else if (msg.mediaObject instanceof WXImageObject) {
				type = "image";
				key = "wx_image_url";
				content = ((WXImageObject) msg.mediaObject).imageUrl;
			} else if (msg.mediaObject instanceof WXVideoObject) {
				type = "video";
				key = "wx_video_url";
				content = ((WXVideoObject) msg.mediaObject).videoUrl;
			} else if (msg.mediaObject instanceof WXWebpageObject) {
				type = "webpage";
				key = "wx_webpage_url";
				content = ((WXWebpageObject) msg.mediaObject).webpageUrl;
			} else {
				return false;
			}
			intent.putExtra(Intent.EXTRA_TEXT, content);
			if (msg.title != null) {
				intent.putExtra(Intent.EXTRA_SUBJECT, msg.title);
			}
			intent.putExtra("wx_app_id", appId);
			intent.putExtra("wx_transaction", req.a);
			intent.putExtra("wx_scene", req.c_3);
			intent.putExtra("wx_title", msg.title);
			intent.putExtra("wx_description", msg.description);
			intent.putExtra("wx_media_type", type);
			intent.putExtra(key, content);
			if (msg.thumbData != null) {
				intent.putExtra("wx_thumb", msg.thumbData);
			}
			ResolveInfo found = resolve(intent);
			if (found == null) {
				return false;
			}
			intent.setClassName(found.activityInfo.packageName, found.activityInfo.name);
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			try {
				context.startActivity(intent);
				return true;
			} catch (ActivityNotFoundException e) {
				return false;
			} catch (SecurityException e) {
				return false;
			}
		}

		/** An ACTION_SEND intent of type text/plain for the WeChat package. */
		private static Intent sendIntent() {
			return new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(WECHAT_PACKAGE);
		}

		/** The WeChat activity that takes the intent, or null when there is none. */
		private ResolveInfo resolve(Intent intent) {
			PackageManager pm = context.getPackageManager();
			if (pm == null) {
				return null;
			}
			ResolveInfo info = pm.resolveActivity(intent, 0);
			if (info == null || info.activityInfo == null
					|| !WECHAT_PACKAGE.equals(info.activityInfo.packageName)) {
				return null;
			}
			return info;
		}
	}
}
