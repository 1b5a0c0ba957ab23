/*
 * Sends a single HTTP GET to a URL on a background thread through the shared AuthHttpClient and
 * discards the reply. Nothing is reported back, and errors are only printed.
 */
package com.gardavik.livevideo.upload;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

import com.gardavik.http.AuthHttpClient;

public final class UrlPingThread extends Thread {
	public UrlPingThread(String url) {
		this.url = url;
	}
	
	@Override
	public final void run() {
		try {
			HttpGet request = new HttpGet(this.url);
			HttpClient httpClient = AuthHttpClient.getInstance();
			HttpResponse response = httpClient.execute(request);
			if( null != response ) {
				int statusCode = response.getStatusLine().getStatusCode();
			}
			// Consuming the body releases the connection for reuse.
			response.getEntity().consumeContent();
		} catch( Exception e ) { 
			e.printStackTrace();
		}
	}
	
	private String url = null;
}
