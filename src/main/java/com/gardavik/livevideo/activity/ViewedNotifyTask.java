/*
 * Posts to ajx/viewed.do through the shared authenticated client and drops the reply. It is meant
 * to run off the main thread.
 */
package com.gardavik.livevideo.activity;

import com.gardavik.http.AuthHttpClient;
import com.gardavik.livevideo.config.AppConfig;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;

/**
 * Tells the server that the direct-video notices were seen (ajx/viewed.do), off the main thread.
 */
final class ViewedNotifyTask implements Runnable {
	final MainFragmentActivity activity;

	ViewedNotifyTask(MainFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		HttpPost request = new HttpPost(AppConfig.getSharedValue(21) + "ajx/viewed.do");
		try {
			HttpResponse response = AuthHttpClient.getInstance().execute(request);
			// The body is consumed so that the client's connection is released for reuse.
			if (response != null && response.getEntity() != null)
				response.getEntity().consumeContent();
		} catch (Exception e) {
			// Failures are only logged; the request is not retried.
			e.printStackTrace();
		}
	}
}
