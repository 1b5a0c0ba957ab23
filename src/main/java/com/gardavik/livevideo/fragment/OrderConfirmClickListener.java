/*
 * On confirm, takes the order at pendingTabIndex from giftOrders or orderItems, chosen by
 * autoRefreshEnabled, and uses its timestamp as the order id. It then runs a DeleteTask for the
 * uploaded item's total with that id.
 */
package com.gardavik.livevideo.fragment;

import android.content.DialogInterface;

import com.gardavik.livevideo.activity.MainFragmentActivity;
import com.gardavik.livevideo.model.VideoInfo;

final class OrderConfirmClickListener
		implements DialogInterface.OnClickListener
{
	final UploadCompleteRunnable completeTask;

	OrderConfirmClickListener(UploadCompleteRunnable completeTask)
	{
		this.completeTask = completeTask;
	}

	public void onClick(DialogInterface dialog, int which) {
		long oid = 0L;
		if (MainFragmentActivity.autoRefreshEnabled) {
			VideoInfo oi = (VideoInfo)MainFragmentActivity.giftOrders.get(MainFragmentActivity.pendingTabIndex);
			oid = oi.getTimestamp();
		} else {
			VideoInfo oi = (VideoInfo)MainFragmentActivity.orderItems.get(MainFragmentActivity.pendingTabIndex);
			oid = oi.getTimestamp();
		}

		// The fragment and its activity are reached through the completion runnable's progress
		// handler.
		DeleteTask deletetask = new DeleteTask(this.completeTask.progressHandler.fragment, this.completeTask.progressHandler.fragment.getActivity(), this.completeTask.video.getTotal());

		String[] infos = { "" + this.completeTask.video.getTotal(), "" + oid };

		deletetask.execute(infos);
	}
}
