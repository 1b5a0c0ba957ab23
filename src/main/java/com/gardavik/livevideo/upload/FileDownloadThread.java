/*
 * Downloads one URL with HTTP GET into a directory on a background thread and reports to a
 * Handler. It first sends message 120 with the total byte count, then message 121 with the running
 * byte count after every chunk, or message 122 on failure. The saved file takes the URL's last
 * path segment as its name, and an interrupted copy is deleted so no partial file stays behind. No
 * separate message marks success; the last 121 count simply equals the 120 total.
 */
package com.gardavik.livevideo.upload;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.client.ClientProtocolException;

public final class FileDownloadThread extends Thread {
	public FileDownloadThread (Handler contentHandler, String downloadUrl, String path) {
		this.handler = contentHandler;
		this.url = downloadUrl;
		this.saveDir = path;
	}
	
	@Override
	public final void run() {
		Message message = Message.obtain();
		String fileName = url.substring(url.lastIndexOf("/") + 1);
		try {
            URL url1 = new URL(this.url);
            HttpURLConnection URLConnection = (HttpURLConnection) url1.openConnection();
            URLConnection.setConnectTimeout(5000);
            URLConnection.setRequestMethod("GET");
            URLConnection.setDoInput(true);
            InputStream inStream = URLConnection.getInputStream();
            int filesize = URLConnection.getContentLength();
            // Zero or -1 (length unknown) is treated as failure and reported as 122 without
            // reading the body.
            if (filesize > 0) {
            	Message fileSizeMsg  = this.handler.obtainMessage();
                fileSizeMsg.what = 120;
                fileSizeMsg.obj = Integer.valueOf(filesize);
                this.handler.sendMessage(fileSizeMsg);
    			if (null != inStream) {
	    			File file = new File(this.saveDir, fileName);
	    			FileOutputStream fos = null;
	    			boolean completed = false;
	    			try {
	    			fos = new FileOutputStream(file);
	    			byte[] buffer = new byte[1024];
	    			int downloadSize = 0;
	    			int read;
	    			// Reads at most 1024 bytes per pass, so a 3000-byte file yields 121 messages
	    			// of 1024, 2048 and 3000.
	    			while ((read = inStream.read(buffer)) != -1) {
	    				fos.write(buffer, 0, read);
	    				downloadSize += read;
	    				Message downloadSizeMsg = this.handler.obtainMessage();
	    				downloadSizeMsg.what = 121;
	    				downloadSizeMsg.obj = Integer.valueOf(downloadSize);
	    				this.handler.sendMessage(downloadSizeMsg);
	    			}
	    			fos.flush();
	    			completed = true;
	    			} finally {
	    				try {
	    					if (null != fos) {
	    						fos.close();
	    					}
	    					inStream.close();
	    				} finally {
	    					URLConnection.disconnect();
	    					// completed is set only after the loop and flush succeed, so any
	    					// exception while copying removes the file. That exception then
	    					// reaches the outer catch and sends 122.
	    					if (!completed) {
	    						file.delete();
	    					}
	    				}
	    			}
    			}
            } else {
            	URLConnection.disconnect();
            	inStream.close();
            	message.what = 122;
            	this.handler.sendMessage(message);
            }
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			Message fileDownLoadFailedMsg  = this.handler.obtainMessage();
            fileDownLoadFailedMsg.what = 122;
            this.handler.sendMessage(fileDownLoadFailedMsg);
		} catch (IOException e) {
			e.printStackTrace();
			Message fileDownLoadFailedMsg  = this.handler.obtainMessage();
            fileDownLoadFailedMsg.what = 122;
            this.handler.sendMessage(fileDownLoadFailedMsg);
		}
    }
	
	Handler handler = null;
	
	String url = null;
	
	String saveDir = null;
}
