package com.gardavik.livevideo.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import com.gardavik.livevideo.GlobalConfig;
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
					InputStream localInputStream2 = profile
							.getResources()
							.openRawResource(R.drawable.default_portrait);
					profile.portraitBitmap = BitmapFactory
							.decodeStream(localInputStream2);
					localInputStream2.close();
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
				InputStream localInputStream2 = profile.getResources()
						.openRawResource(R.drawable.default_portrait);
				profile.portraitBitmap = BitmapFactory
						.decodeStream(localInputStream2);
				try {
					localInputStream2.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
				e.printStackTrace();
				done = true;
			}
		Message localMessage = Message.obtain();
		localMessage.what = 22;
		VtcProfile.uiHandler.sendMessage(localMessage);
	}
}
