/*
 * Downloads the shown user's portrait on a background thread, from the path profile.displayName
 * under /LiveVideoServer/ on port 8080 of the configured server. A decoded image is scaled to 250
 * by 250 pixels and saved through VtcProfile.saveCroppedPortrait. An undecodable response or an
 * I/O failure puts the default portrait drawable into profile.portraitBitmap. Message 22 to
 * VtcProfile.uiHandler then signals that the bitmap is ready.
 */
package com.gardavik.livevideo.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.image.BitmapUtils;
import com.gardavik.livevideo.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

final class PortraitLoader2 extends Thread {

	Bitmap bitmap = null;
	Boolean done = false;

	final VtcProfile profile;

	public PortraitLoader2(VtcProfile vtcProfile) {
		profile = vtcProfile;
	}

	@Override
	public void run() {
		// Every caught outcome sets done, so the loop body runs once.
		while (!done)
			try {
				String url = "http://"
						+ GlobalConfig.getServerIp()
						+ ":8080" + "/LiveVideoServer/"
						+ profile.displayName;

				InputStream localInputStream = new URL(url).openConnection()
						.getInputStream();
				BufferedInputStream localBufferedInputStream = new BufferedInputStream(
						localInputStream);
				bitmap = BitmapFactory.decodeStream(localBufferedInputStream);
				localBufferedInputStream.close();
				localInputStream.close();
				if (bitmap == null) {
					profile.portraitBitmap = BitmapUtils.decodeRawResource(
							profile.getResources(), R.drawable.default_portrait);
				} else {
					profile.portraitBitmap = Bitmap.createScaledBitmap(bitmap,
							250, 250, false);
					VtcProfile
							.saveCroppedPortrait(profile, profile.portraitBitmap);
				}
				done = true;
			} catch (MalformedURLException e) {
				e.printStackTrace();
				done = true;
			} catch (IOException e) {
				profile.portraitBitmap = BitmapUtils.decodeRawResource(
						profile.getResources(), R.drawable.default_portrait);
				e.printStackTrace();
				done = true;
			}
		Message localMessage = Message.obtain();
		localMessage.what = 22;
		VtcProfile.uiHandler.sendMessage(localMessage);
	}
}
