/*
 * Deletes a file or a whole directory tree on a background thread and reports the outcome to a
 * Handler. Success sends message 9 with the list position in arg1 and the progress dialog in obj;
 * otherwise message 10 carries only the dialog. The dialog is passed through unchanged for the
 * handler to deal with.
 */
package com.gardavik.livevideo.upload;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import java.io.File;

public final class FileCleanupThread extends Thread {
	public FileCleanupThread(String url, int whichpos, ProgressDialog pDialog, Handler handler) {
		this.path = url;
		this.whichpos = whichpos;
		this.pDialog = pDialog;
		this.handler = handler;
	}
	
	@Override
	public final void run() {
		if (path != null && deleteFile(path)) {
			Message msg = Message.obtain();
			msg.what = 9;
			msg.arg1 = whichpos;
			msg.obj = pDialog;
			handler.sendMessage(msg);
		} else {
			Message msg = Message.obtain();
			msg.what = 10;
			msg.obj = pDialog;
			handler.sendMessage(msg);
		}
	}
	
	private boolean deleteFile(String path) {
		boolean flag = false;
		File file = null;
		try {
			// Paths shorter than 35 characters are never deleted and count as failure, so a
			// 20-character path makes run send message 10.
			if (path.length() >= 35) {
				deleteDirectory(path);
				file = new File(path.toString().toString());
				// A file that is already gone also counts as success.
				flag = file.delete() || !file.exists();
			}
		} catch (Exception exception1) {
			exception1.printStackTrace();
		}
		return flag;
	}
	
	private void deleteDirectory(String dirPath) {
		File file = new File(dirPath);
		if (file.exists() && file.isDirectory()) {
			String[] files = file.list();
			for (int i = 0; i < files.length; i++) {
				File subfile = null;
				if (dirPath.endsWith(File.separator)) {
					subfile = new File(dirPath + files[i]);
				} else {
					subfile = new File(dirPath + File.separator + files[i]);
				}
				if (subfile.isFile()) {
					subfile.delete();
				}
				if (subfile.isDirectory()) {
					String strDir = dirPath + "/" + files[i];
					deleteDirectory(strDir);
					// Each subdirectory is emptied recursively before deleteFile removes it.
					deleteFile(strDir);
				}
			}
		}
	}
	
	private String path = null;
	
	private int whichpos = 0;
	
	private Handler handler = null;

	private ProgressDialog pDialog = null;
}
