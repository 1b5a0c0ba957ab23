/*
 * List adapter that shows each of the service's notice items as one text row. A row's text is the
 * you_have string, then a label for the item's type, then the count in parentheses. Its click
 * listener is chosen by type and receives the adapter and the row position. Rows reuse recycled
 * views through a holder stored in the view's tag.
 */
package com.gardavik.livevideo.service;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardavik.livevideo.R;

/**
 * 提示列表适配器
 * 
 *
 */
public final class NoticeAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	final NoticeMessageService service;

	public NoticeAdapter(NoticeMessageService service, Context context) {
		this.service = service;
		this.inflater = LayoutInflater.from(context);
	}

	public final int getCount() {
		// A null message list shows as zero rows.
		return service.messages != null ? service.messages.size() : 0;
	}

	public final Object getItem(int position) {
		return service.messages.get(position);
	}

	public final long getItemId(int position) {
		// The id is simply the position, so a row's id shifts whenever items before it change.
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		NoticeViewHolder noticeViewHolder;
		// A new row inflates the item layout and caches its text view in the holder. A recycled
		// row reads the holder back from its tag instead.
		if (convertView == null) {
			noticeViewHolder = new NoticeViewHolder(service);
			convertView = this.inflater.inflate(
					R.layout.notice_message_item, null);
			noticeViewHolder.textView = (TextView) convertView
					.findViewById(R.id.notice_message_item_title);
			convertView.setTag(noticeViewHolder);
		} else {
			noticeViewHolder = (NoticeViewHolder) convertView.getTag();
		}

		int type = ((NoticeItem) service.messages.get(position)).type;
		int count = ((NoticeItem) service.messages.get(position)).count;

		// Types 1 to 4 map to the fans, chat, pv and broadcast labels and listeners. For example,
		// type 2 with count 3 shows you_have + notice_message_chat + "(3)". Any other type leaves
		// the recycled row's old text and listener in place.
		switch (type) {
		case 1:
			noticeViewHolder.textView
					.setText(service
							.getResources().getString(
									R.string.you_have)
							+ service
									.getResources()
									.getString(
											R.string.notice_message_fans) + "("
							+ count + ")");
			noticeViewHolder.textView
					.setOnClickListener(new FansClickListener(this, position));
			break;
		case 2:
			noticeViewHolder.textView.setText(service.getResources()
					.getString(R.string.you_have)
					+ service.getResources().getString(R.string.notice_message_chat)
					+ "(" + count + ")");
			noticeViewHolder.textView.setOnClickListener(new ChatClickListener(this, position));
			break;
		case 3:
			noticeViewHolder.textView.setText(service.getResources()
					.getString(R.string.you_have)
					+ service.getResources().getString(R.string.notice_message_pv)
					+ "(" + count + ")");
			noticeViewHolder.textView.setOnClickListener(new PvClickListener(this, position));
			break;
		case 4:
			noticeViewHolder.textView
					.setText(service
							.getResources().getString(
									R.string.you_have)
							+ service
									.getResources()
									.getString(
											R.string.notice_message_broadcast) + "("
							+ count + ")");
			noticeViewHolder.textView.setOnClickListener(new BroadcastClickListener(this, position));
			break;
		}
		return convertView;
	}

}
