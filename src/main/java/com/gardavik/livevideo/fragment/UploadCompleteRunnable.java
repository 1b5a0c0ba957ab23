/*
 * Finishes a successful upload 30 ms after the progress handler fills the bar. It resets the row,
 * writes status fields back into the fragment's list, then picks one of three follow-ups. An item
 * with a non-empty order id starts an UploadTask with its total and that id. With no pending tab
 * index the item is published as MainFragmentActivity's current PlaybackCard and sharedDataLoader.
 * Otherwise an order dialog opens, whose buttons hand off to OrderConfirmClickListener or
 * OrderCancelClickListener.
 */
package com.gardavik.livevideo.fragment;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.activity.MainFragmentActivity;
import com.gardavik.livevideo.config.AppConfig;
import com.gardavik.livevideo.model.CardItem;
import com.gardavik.livevideo.model.CardViewHolder;
import com.gardavik.livevideo.model.PlaybackCard;
import com.gardavik.livevideo.model.VideoInfo;
import com.gardavik.model.ChannelInfo;


final class UploadCompleteRunnable implements Runnable
{
	final LocalVideoProgressHandler progressHandler;
	final CardViewHolder holder;
	final CardItem video;
	final LocalVideoAdapter adapter;

	UploadCompleteRunnable(LocalVideoProgressHandler progressHandler, CardViewHolder holder, CardItem video, LocalVideoAdapter adapter)
	{
		this.progressHandler = progressHandler;
		this.holder = holder;
		this.video = video;
		this.adapter = adapter;
	}

	public void run()
	{
		this.holder.loadingBar.setVisibility(View.INVISIBLE);
		this.holder.loadingBar.setProgress(0);
		// After the reset the avatar stays disabled while the favourite icon is enabled again.
		this.holder.avatarImage.setEnabled(false);
		this.holder.favoriteIcon.setEnabled(true);

		// Status goes back to 0, and the item's integrity and share model are stored. These are
		// the same fields the progress handler writes on what 2.
		this.progressHandler.fragment.localVideos.get(this.video.getPosition()).setProperty("localVideoUploadStatusFlag", "0");
		this.progressHandler.fragment.localVideos.get(this.video.getPosition()).setProperty("integrity", String.valueOf(this.video.getIntegrity()));
		this.progressHandler.fragment.localVideos.get(this.video.getPosition()).setProperty("shareModel", String.valueOf(this.video.getShareModel()));

		this.adapter.notifyDataSetChanged();

		// A null order id and an empty one both count as no order.
		if ((this.video.getOrderId() != null) && (!this.video.getOrderId().equals("")))
		{
			String[] infos = { "" + this.video.getTotal(), this.video.getOrderId() };

			UploadTask uploadtask = new UploadTask(this.progressHandler.fragment.getActivity());
			uploadtask.execute(infos);
		}
		else
		{
			// The value -1 means no pending order tab, and OrderCancelClickListener resets the
			// index to it.
			if (MainFragmentActivity.pendingTabIndex == -1)
			{
				SharedPreferences mUserInfo = (SharedPreferences)AppConfig.getSharedValue(6);
				String userNickName = mUserInfo.getString("username_nickname", "");
				// The item's total fills both the second and third arguments, and the view, share
				// and comment counts start at zero.
				MainFragmentActivity.currentUserInfo = new PlaybackCard(0, this.video.getTotal(), this.video.getTotal(), userNickName, this.video.getUrl(), this.video.getPreviewPic(), this.video.getTitle(), this.video.getDescription(), this.video.getUploadTime(), this.video.getEndTime(), this.video.getTsCount(), this.video.getLiveFlag(), this.video.getShareModel(), this.video.getLongitude(), this.video.getLatitude(), this.video.getVideoLength());

				MainFragmentActivity.currentUserInfo.setPlayUrl(this.video.getPlayUrl());
				MainFragmentActivity.currentUserInfo.setValidFlag("1");
				MainFragmentActivity.currentUserInfo.setViewCount(0);
				MainFragmentActivity.currentUserInfo.setShareCount(0);
				MainFragmentActivity.currentUserInfo.setCommentCount(0);
				MainFragmentActivity.currentUserInfo.setCategory(this.video.getCategory());
				MainFragmentActivity.currentUserInfo.setLiveFlag(0);
				MainFragmentActivity.currentUserInfo.setUserId(this.video.getUserId());
				MainFragmentActivity.currentUserInfo.setExtra(this.video.getExtra());

				MainFragmentActivity.sharedDataLoader = new ChannelInfo(0, this.video.getPlayUrl(), this.video.getPreviewPic(), this.video.getPlayUrl(), false);
			}
			else
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this.progressHandler.fragment.getActivity());
				LayoutInflater inflater = (LayoutInflater)this.progressHandler.fragment.getActivity().getSystemService("layout_inflater");
				View layout = inflater.inflate(R.layout.popup_order_item, null);

				TextView orderReceiver = (TextView)layout.findViewById(R.id.order_receiver);
				layout.findViewById(R.id.order_go_image);
				ImageView leftOrderImage = (ImageView)layout.findViewById(R.id.left_order_image);
				TextView orderTitleTextView = (TextView)layout.findViewById(R.id.order_title);
				TextView orderPriceTextView = (TextView)layout.findViewById(R.id.order_price);
				RelativeLayout mainOrderItem = (RelativeLayout)layout.findViewById(R.id.middle_order_layout);
				RelativeLayout rightOrderItem = (RelativeLayout)layout.findViewById(R.id.right_order_layout);
				ImageView bindOrder = (ImageView)layout.findViewById(R.id.binded_order);

				leftOrderImage.setImageDrawable(this.progressHandler.fragment.getActivity().getResources().getDrawable(R.drawable.order_icon_in_dialog));
				mainOrderItem.setBackgroundColor(this.progressHandler.fragment.getActivity().getResources().getColor(R.color.dialog_bg));
				rightOrderItem.setVisibility(View.GONE);

				VideoInfo oi = null;

				// autoRefreshEnabled picks the source list by the same rule
				// OrderConfirmClickListener uses, so the dialog and the confirm action read the
				// same order.
				if (MainFragmentActivity.autoRefreshEnabled) {
					oi = (VideoInfo)MainFragmentActivity.giftOrders.get(MainFragmentActivity.pendingTabIndex);
				} else {
					oi = (VideoInfo)MainFragmentActivity.orderItems.get(MainFragmentActivity.pendingTabIndex);
				}
				// The order fields are read from the VideoInfo as shown: cover URL as sponsor,
				// longitude as price, location and end time as title, and frame rate as the bound
				// flag.
				String orderSponsor = oi.getCoverUrl();
				float orderPrice = oi.getLongitude();
				String orderLocation = oi.getLocation();
				int bindedFlag = oi.getFrameRate();

				// The bound marker is set only for orderItems, and for giftOrders its visibility
				// stays as inflated.
				if (!MainFragmentActivity.autoRefreshEnabled)
				{
					if (bindedFlag != 0)
						bindOrder.setVisibility(View.VISIBLE);
					else {
						bindOrder.setVisibility(View.GONE);
					}
				}
				String orderEndTime = oi.getEndTime();

				orderReceiver.setText(this.progressHandler.fragment.getActivity().getResources().getString(R.string.order_receiver_title) + orderSponsor);
				// The price uses float string formatting, so 12.5 shows as "￥12.5" and 12 as
				// "￥12.0".
				orderPriceTextView.setText("￥" + orderPrice);
				orderTitleTextView.setText(orderLocation + ":" + orderEndTime);

				builder.setTitle(this.progressHandler.fragment.getActivity().getResources().getString(R.string.order_no_video));

				builder.setView(layout);

				builder.setPositiveButton(this.progressHandler.fragment.getString(R.string.confirm), new OrderConfirmClickListener(this));

				builder.setNegativeButton(this.progressHandler.fragment.getString(R.string.cancel), new OrderCancelClickListener(this));

				builder.create().show();
			}

			// This is sent on both the direct-publish and dialog paths but not after an UploadTask
			// starts. On the dialog path it goes out right after show, before the user answers.
			MineFragment.switchHandler.sendEmptyMessage(0);
		}
	}
}
