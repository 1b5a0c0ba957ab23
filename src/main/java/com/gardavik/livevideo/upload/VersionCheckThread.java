/*
 * Background thread that asks the server for its current app version. When that differs from the
 * local version name, it fetches the update notes and posts them to the handler as what 12. The
 * finished flag gates the single check in run. Errors are printed and mark the check finished.
 */
package com.gardavik.livevideo.upload;

import android.os.Handler;
import android.os.Message;

import com.gardavik.http.AuthHttpClient;
import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.activity.MainActivity;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public final class VersionCheckThread extends Thread {
    private volatile boolean finished = false;
    /**
     * These fields are static, so each new instance overwrites the version that every other
     * instance compares against.
     */
    private static String localVersion = null;
    private static String remoteVersion = null;
    private String serverIp = null;
    private String requestUrl = null;
    Handler handler;

    private synchronized boolean isActive() {
    	return !finished;
    }

	public VersionCheckThread(Handler handler, String versionName, String serverIp) {
		localVersion = versionName;
		this.serverIp = serverIp;
		this.handler = handler;
	}

	public final void run() {
		Thread.currentThread().setName(getClass().getSimpleName());
		this.requestUrl = ("http://" + this.serverIp + ":8080/LiveVideoServer/servlet/VideoInfoActionForAndroid");
		// finished is set only after a parsed response or an exception. A non-200 reply is drained
		// and leaves it false.
		if (this.isActive()) {
			try {
				String url = this.requestUrl + "?action=VERSION";
				HttpGet request = new HttpGet(url);
				HttpResponse response = AuthHttpClient.getInstance().execute(request);
				if ((response != null) && (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)) {
					response.getEntity().consumeContent();
				} else {
					String xmlStr = EntityUtils.toString(response.getEntity()).trim();
					StringReader sr = new StringReader(xmlStr);
					InputSource is = new InputSource(sr);
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					factory.setExpandEntityReferences(false);
					DocumentBuilder db = factory.newDocumentBuilder();
					Document doc = db.parse(is);
					// The remote version is the text of the first child node of the root element.
					Element version = (Element) doc.getDocumentElement().getChildNodes().item(0);
					remoteVersion = version.getTextContent();
					// Any difference counts, not only a higher number: a local "1.2" against a
					// remote "1.1" or "1.3" both fetch notes. A local name of "PrivateVersion"
					// never does.
					if ((remoteVersion != null) && (!remoteVersion.equals(localVersion)) && (!localVersion.equals("PrivateVersion"))) {
						// The notes URL uses the static GlobalConfig.serverIp, not the serverIp
						// passed to the constructor.
						url = "http://" + GlobalConfig.serverIp + ":8080/LiveVideoServer/apk/UpdateNotes.txt";
						request = new HttpGet(url);
						String notes = EntityUtils.toString(AuthHttpClient.getInstance().execute(request).getEntity()).trim();
						Message message = Message.obtain();
						message.what = 12;
						message.obj = notes;
						handler.sendMessage(message);
					}
					finished = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				finished = true;
			}
		}
	}
}
