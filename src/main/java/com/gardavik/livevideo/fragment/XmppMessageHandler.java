/*
 * Handles messages on the friend list's UI handler: it ends both pull refreshes and dismisses the
 * loading dialog. For message codes 1 to 3, while the top radio group is shown and messageQueue is
 * empty, it also reloads both contact lists with two GetDataTask runs.
 */
package com.gardavik.livevideo.fragment;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.gardavik.livevideo.GlobalConfig;

final class XmppMessageHandler extends Handler {
	final FriendListFragment fragment;

	XmppMessageHandler(FriendListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		// Outside a call, code 2 only shows the recording dialog and returns before any list
		// handling.
		if (!GlobalConfig.inCall && msg.what == 2 ) {
			fragment.showRecordingDlg();
			return;
		}
		
		if (fragment.isDetached()) {
			Log.e("commFragment", "comm fragment is detached, XmppMessageHandler return");
			// A detached fragment only records needsReload; no views are touched.
			fragment.needsReload = true;
			return;
		}
		
		fragment.pullListView.onRefreshComplete();
		fragment.pullListView1.onRefreshComplete();

		FriendListFragment.uiHandler.removeMessages(123);
		if (fragment.loadingDialog != null) {
			fragment.loadingDialog.dismiss();
			fragment.loadingDialog = null;
		}

		if (fragment.topRadioGroup.getVisibility() != View.GONE && fragment.messageQueue.size() <= 0) {
			switch (msg.what) {
			case 1:
			case 2:
			case 3:
				FriendListFragment.pendingRefresh = false;
				// The thread pool lets both lists load at the same time instead of waiting on
				// AsyncTask's serial default executor.
				new GetDataTask(fragment, 0, false, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
				new GetDataTask(fragment, 1, false, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
				break;
			default:
				break;
			}
		}
	}
}
