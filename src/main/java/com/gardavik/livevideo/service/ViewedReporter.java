/*
 * Runnable that tells the server the user has seen their notices. It sends an empty POST to
 * viewed.do on port 8080 of the configured server through the shared authenticated client,
 * consumes the response body and only prints any exception.
 */
package com.gardavik.livevideo.service;

import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.http.AuthHttpClient;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;

final class ViewedReporter implements Runnable {
	final NoticeMessageService service;

	ViewedReporter(NoticeMessageService service) {
		this.service = service;
	}

	public final void run() {
		GlobalConfig localGlobalConfig = service.appConfig;
		String url = "http://" + GlobalConfig.getServerIp()
				+ ":8080/LiveVideoServer/ajx/viewed.do";
		HttpPost request = new HttpPost(url);

		try {
			HttpResponse response = AuthHttpClient.getInstance().execute(request);
			if (response != null) {
				response.getStatusLine().getStatusCode();
			}
			response.getEntity().consumeContent();
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

}
