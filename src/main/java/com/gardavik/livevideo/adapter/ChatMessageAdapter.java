/*
 * Binds a list of RecordEntry chat records to incoming (left) or outgoing (right) bubble rows.
 * getView inflates a layout only when no recycled view is given and caches its child views in a
 * ChatViewHolder on the view's tag. On every bind it sets the avatar, time header, name, text and
 * send-state indicators, and attaches click listeners that reach back through the package-visible
 * context field. getItemViewType uses the same direction rule as getView, so the list hands back
 * only a recycled view of the matching side. The static copyToClipboard is used by the long-press
 * copy dialog.
 */
package com.gardavik.livevideo.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.ClipboardManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gardavik.record.RecordEntry;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.config.AppConfig;
import com.gardavik.livevideo.utils.image.BitmapLoader;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 聊天消息的Adpter
 * 
 */
public class ChatMessageAdapter extends BaseAdapter {
	@SuppressWarnings("unused")
	private static final String TAG = ChatMessageAdapter.class.getSimpleName();

	/**
	 * Package-visible so the listener classes can start activities, read strings and show toasts
	 * with it; VendorClickListener casts it to Activity.
	 */
	Context context;
	private BitmapLoader imageLoader;
	/**
	 * Raw list from the caller; every element is cast to RecordEntry, so any other type fails with
	 * ClassCastException in getItemViewType or getView.
	 */
	private List items;
	private LayoutInflater inflater;


	public ChatMessageAdapter(Context context, List coll) {
		this.context = context;
		items = coll;
		imageLoader = BitmapLoader.getInstance(context);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		RecordEntry entry = (RecordEntry) items.get(position);
		// Type 0 is incoming ("IN" or a null key), 1 is everything else.
		return (entry.key == null || entry.key.equals("IN")) ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View layout = null;
		final RecordEntry rowData;
		ChatViewHolder viewHolder = null;
		boolean leftFlag;
		rowData = (RecordEntry) items.get(position);
		// Same rule as getItemViewType: a null key or "IN" means left, any other key means right.
		// A recycled convertView comes from the same view type, so its layout side matches
		// leftFlag.
		leftFlag = !(rowData.key != null && !rowData.key.equals("IN"));
		if (convertView == null) {
			// 按消息方向加载左右布局
			if (leftFlag)
				layout = inflater.inflate(R.layout.chatting_item_msg_text_left, null);
			else
				layout = inflater.inflate(R.layout.chatting_item_msg_text_right, null);
			viewHolder = new ChatViewHolder();
			viewHolder.sendTimeView = (TextView) layout.findViewById(R.id.tv_sendtime);
			viewHolder.userNameView = (TextView) layout.findViewById(R.id.tv_username);
			viewHolder.contentView = (TextView) layout.findViewById(R.id.tv_chatcontent);
			viewHolder.avatar = (CircleImageView) layout.findViewById(R.id.tv_image);
			viewHolder.progressBar = (ProgressBar) layout.findViewById(R.id.chat_progress);
			viewHolder.receiptIcon = (ImageView) layout.findViewById(R.id.chat_no_receipt);
			final TextView contentView = viewHolder.contentView;
			final TextView userNameView = viewHolder.userNameView;
			viewHolder.isLeft = leftFlag;
			// 长按选择
			viewHolder.contentView.setLongClickable(true);
			// The long-press listener is attached once at inflation and holds this row's TextView,
			// so copying takes whatever text the view shows at press time, even after the row is
			// rebound.
			viewHolder.contentView.setOnLongClickListener(new ChatLongClickListener(this,contentView));
			layout.setTag(viewHolder);
		} else {
			layout = convertView;
			viewHolder = (ChatViewHolder) layout.getTag();
		}
		Bitmap bmp = null;
		// Incoming avatars are a relative path joined to the AppConfig.getSharedValue(21) prefix and
		// loaded through the loader. Outgoing avatars are a local file path.
		if (leftFlag) {
			// The shared value at key 21 is cast to String and used as a prefix for the path in
			// getExtra; no callback is passed, so only the bitmap returned now is shown.
			final String filepath = (String) AppConfig.getSharedValue(21) + rowData.getExtra();
			bmp = imageLoader.loadBitmap(viewHolder.avatar, filepath, null);
		} else {
			bmp = BitmapFactory.decodeFile(rowData.getExtra());
		}
		// Either load path can yield null, so the row falls back to the default portrait rather
		// than showing a recycled row's old avatar.
		if (bmp == null)
			bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_portrait);

		viewHolder.avatar.setImageBitmap(bmp);
		// On non-system rows this is always replaced below, by OpenMainClickListener or null and
		// then possibly by the receipt rule. It therefore stays only on rows whose name is
		// "VTC365".
		viewHolder.contentView.setOnClickListener(new VendorClickListener(this,rowData,viewHolder.userNameView,viewHolder.contentView));
		viewHolder.sendTimeView.setText(rowData.formatDate());
		// The time header shows only when this row's formatted date differs from the previous
		// row's, so a run of equal dates shows it once, above the first; row 0 always shows it.
		if (position > 0) {
			final RecordEntry prev = (RecordEntry) items.get(position - 1);
			if (rowData.formatDate().equals(prev.formatDate())) {
				viewHolder.sendTimeView.setVisibility(View.GONE);
			} else {
				viewHolder.sendTimeView.setVisibility(View.VISIBLE);
			}
		} else
			viewHolder.sendTimeView.setVisibility(View.VISIBLE);

		viewHolder.userNameView.setText(rowData.name);
		// A sender name of exactly "VTC365" marks a system message: it never shows send-state
		// indicators, and the order-manager check applies.
		final boolean isSystem = (rowData.name != null && rowData.name.equals("VTC365"));
		if (isSystem) {
			final SharedPreferences settings = (SharedPreferences) AppConfig
					.getSharedValue(6);
			int vendor = 0;
			// "vendor" may be stored as an int or as a boolean; getInt throws on a boolean, so the
			// catch reads it as a boolean and maps true to 1.
			try {
				vendor = settings.getInt("vendor", 0);
			} catch (Exception e) {
				e.printStackTrace();
				vendor = settings.getBoolean("vendor", false) ? 1 : 0;
			}
			// A system text that starts with the order_manager string in square brackets is
			// underlined only when vendor is 1, matching the case where VendorClickListener opens
			// the order manager.
			if (rowData.text != null
					&& rowData.text.startsWith("[" + context.getString(R.string.order_manager) + "]")) {
				if (vendor == 1)
					viewHolder.contentView.setText(Html.fromHtml("<u>" + rowData.text + "</u>"));
				else
					viewHolder.contentView.setText(rowData.text);
			} else {
				
					viewHolder.contentView.setText(rowData.text);
				
			}
		} else {
			// A positive videoFlag renders the text in blue and makes a tap open the main screen.
			if(rowData.videoFlag > 0){
				viewHolder.contentView.setText(Html.fromHtml("<font color=blue>" + rowData.text
						+ "</font>"));
				viewHolder.contentView.setOnClickListener(new OpenMainClickListener(this));
			}else{
				viewHolder.contentView.setText(rowData.text);
				viewHolder.contentView.setOnClickListener(null);
			}
		}
		if (isSystem) {
			if (viewHolder.progressBar != null)
				viewHolder.progressBar.setVisibility(View.GONE);
			if (viewHolder.receiptIcon != null)
				viewHolder.receiptIcon.setVisibility(View.GONE);
		} else {
			// For receiptState, 1 shows the progress bar, 2 shows the receipt icon and makes a tap
			// resend, and any other value hides both. A view that a layout lacks is null and is
			// skipped.
			if (viewHolder.progressBar != null) {
				// 1：发送中
				if (rowData.receiptState != 1)
					viewHolder.progressBar.setVisibility(View.GONE);
				else
					viewHolder.progressBar.setVisibility(View.VISIBLE);
			}
			if (viewHolder.receiptIcon != null) {
				// 2：发送失败，点击重发
				if (rowData.receiptState != 2) {
					viewHolder.receiptIcon.setVisibility(View.GONE);
					viewHolder.contentView.setOnClickListener(null);
				} else {
					viewHolder.receiptIcon.setVisibility(View.VISIBLE);
					// Whenever a receipt icon exists, this assignment replaces the earlier
					// listener, including OpenMainClickListener on a video row.
					viewHolder.contentView.setOnClickListener(new ResendClickListener(this));
				}
			}
		}
		return layout;
	}
	public static void copyToClipboard(String text, Context context) {
		final ClipboardManager manager = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// Uses the older android.text.ClipboardManager and stores the text with surrounding
		// whitespace trimmed.
		manager.setText(text.trim());
	}

}
