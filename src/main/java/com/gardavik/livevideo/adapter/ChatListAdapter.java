package com.gardavik.livevideo.adapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.gardavik.livevideo.adapter.BaseListAdapter;
import com.gardavik.image.BitmapUtils;
import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.config.AppConfig;
import com.gardavik.livevideo.fragment.FriendListFragment;
import com.gardavik.livevideo.model.StringPair;
import com.gardavik.livevideo.utils.image.BitmapLoader;
import com.gardavik.livevideo.utils.image.LoadCallback;
import de.hdodenhof.circleimageview.CircleImageView;
import com.gardavik.livevideo.view.PullToRefreshListView;
import com.gardavik.record.RecordEntry;
import com.gardavik.model.ContactEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public final class ChatListAdapter extends BaseListAdapter
		implements SectionIndexer, StickyListHeadersAdapter {

	String expandedName = null;
	private LayoutInflater inflater;
	private String[] titles;
	private int[] sectionStarts;
	private Character[] sectionLetters;
	Activity activity;
	Vector contactList;
	PullToRefreshListView listView;
	private BitmapLoader imageLoader;
	private Handler handler;

	public ChatListAdapter(Activity activity, ArrayList list,
			Vector contacts, PullToRefreshListView listView,
			Handler handler) {
		super(activity, list);
		inflater = LayoutInflater.from(activity);
		titles = buildTitles();
		sectionStarts = buildSectionStarts();
		sectionLetters = buildSectionLetters();
		this.activity = activity;
		contactList = contacts;
		this.listView = listView;
		imageLoader = BitmapLoader.getInstance(activity);
		this.handler = handler;
	}

	private String[] buildTitles() {
		String[] names = new String[items.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = ((ContactEntry) items.get(i)).getName();

		return names;
	}

	private int[] buildSectionStarts() {
		int[] pos;
		if (titles.length == 0)
			pos = new int[0];
		else {
			ArrayList list = new ArrayList();
			char prev = titles[0].charAt(0);
			list.add(Integer.valueOf(0));
			for (int i = 1; i < titles.length; i++)
				if (titles[i].charAt(0) != prev) {
					prev = titles[i].charAt(0);
					list.add(Integer.valueOf(i));
				}

			pos = new int[list.size()];
			for (int i = 0; i < list.size(); i++)
				pos[i] = ((Integer) list.get(i)).intValue();

		}
		return pos;
	}

	private Character[] buildSectionLetters() {
		Character chars[];
		if (sectionStarts.length == 0)
			chars = new Character[0];
		else {
			chars = new Character[sectionStarts.length];
			for (int i = 0; i < sectionStarts.length; i++)
				chars[i] = Character.valueOf(titles[sectionStarts[i]]
						.charAt(0));

		}
		return chars;
	}

	public final int findPositionForLetter(int i) {
		int j = -1;
		for (int l = 0; l < getCount(); l++) {
			String name = ((ContactEntry) items.get(l)).getName();
			if (name == null || name.length() == 0) {
				j = -1;
				break;
			}
			if (name.toUpperCase().charAt(0) == i) {
				j = l;
				break;
			}
		}

		return j;
	}

	public final int getSectionForPosition(int i) {
		int j = 0;
		for (;;) {
			if (j >= sectionStarts.length) {
				j = -1 + sectionStarts.length;
				break;
			}
			if (i < sectionStarts[j]) {
				j--;
				break;
			}
			j++;
		}
		return j;
	}

	public final Object[] getSections() {
		return sectionLetters;
	}

	public final int getPositionForSection(int i) {
		int j;
		if (i >= sectionStarts.length)
			j = -1 + sectionStarts.length;
		else if (i < 0)
			j = 0;
		else
			j = i;
		return sectionStarts[j];
	}

	public final View getView(final int i, View view, ViewGroup viewgroup) {
		ContactViewHolder contactviewholder;
		if (view == null) {
			contactviewholder = new ContactViewHolder(this);
			view = inflater.inflate(R.layout.new_chat, null);
			contactviewholder.thirdLayout = (RelativeLayout) view
					.findViewById(R.id.layer1_layout);
			contactviewholder.fourthLayout = (RelativeLayout) view
					.findViewById(R.id.layer2_layout);
			contactviewholder.avatar = (CircleImageView) view
					.findViewById(R.id.chat_portrait);
			contactviewholder.nameText = (TextView) view
					.findViewById(R.id.nicknamechat);
			contactviewholder.icon = (ImageView) view
					.findViewById(R.id.status_icon);
			contactviewholder.titleText = (TextView) view
					.findViewById(R.id.status);
			contactviewholder.subtitleText = (TextView) view
					.findViewById(R.id.chatTextView);
			contactviewholder.selectBox = (CheckBox) view
					.findViewById(R.id.chat_checkbox);
			contactviewholder.secondButton = (Button) view
					.findViewById(R.id.button_more_option);
			contactviewholder.rowLayout = (RelativeLayout) view
					.findViewById(R.id.layout_more_option);
			contactviewholder.actionButton = (Button) view
					.findViewById(R.id.direct_broadcast_icon);
			contactviewholder.statusText = (TextView) view
					.findViewById(R.id.direct_broadcast_textview);
			contactviewholder.fifthLayout = (RelativeLayout) view
					.findViewById(R.id.contacter_layout);
			contactviewholder.noteText = (TextView) view
					.findViewById(R.id.contacter_text);
			contactviewholder.secondLayout = (RelativeLayout) view
					.findViewById(R.id.chat_checkbox_layout);
			contactviewholder.thirdButton = (Button) view
					.findViewById(R.id.ip_call);
			contactviewholder.fourthButton = (Button) view
					.findViewById(R.id.video_call);
			view.setTag(contactviewholder);
		} else {
			contactviewholder = (ContactViewHolder) view.getTag();
		}
		ContactEntry entry = (ContactEntry) items.get(i);
		String avatarPath = entry.getAvatar();
		String nickname = entry.getNickname();
		String userName = entry.getUserName();
		final String label = entry.getLabel();
		final android.net.Uri uri = entry.getUri();
		final String status = entry.getStatus();
		final String jid = entry.getJid();
		boolean addstate = entry.isAdded();
		boolean isFriend = entry.isFriend();
		contactviewholder.progress = entry;

		// user part of the JID, without the domain after '@'
		final String jid2 = jid != null ? (jid.indexOf('@') < 0 ? jid
				: jid.substring(0, jid.indexOf('@'))) : jid;

		List list = GlobalConfig.getInstance().getMessageCache()
				.readRecords(jid2);
		String timeText = list.size() == 0 ? null : ((RecordEntry) list
				.get(-1 + list.size())).getText();
		String date = list.size() == 0 ? null : ((RecordEntry) list
				.get(-1 + list.size())).formatDate();

		contactviewholder.nameText.setText(nickname);
		if (userName == null)
			userName = nickname;
		if (timeText != null && !timeText.equals("")) {
			timeText = date + ": " + timeText;
			contactviewholder.titleText.setVisibility(View.VISIBLE);
		} else {
			contactviewholder.titleText.setVisibility(View.GONE);
		}
		if (status.equals("unavailable")) {
			contactviewholder.titleText.setText(timeText);
			contactviewholder.icon.setVisibility(View.VISIBLE);
			contactviewholder.icon.setImageDrawable(activity.getResources()
					.getDrawable(R.drawable.msglist_offline1));
		} else if (status.equals("available")) {
			contactviewholder.titleText.setText(timeText);
			contactviewholder.icon.setImageDrawable(activity.getResources()
					.getDrawable(R.drawable.msglist_online));
			contactviewholder.icon.setVisibility(View.VISIBLE);
		} else if (status.equals("busy")) {
			contactviewholder.titleText.setText(timeText);
			contactviewholder.icon.setImageDrawable(activity.getResources()
					.getDrawable(R.drawable.msglist_online));
			contactviewholder.icon.setVisibility(View.VISIBLE);
		} else if (status.equals("away")) {
			contactviewholder.titleText.setText(timeText);
			contactviewholder.icon.setImageDrawable(activity.getResources()
					.getDrawable(R.drawable.msglist_online));
			contactviewholder.icon.setVisibility(View.VISIBLE);
		} else if (status.equals("dnd")) {
			contactviewholder.titleText.setText(timeText);
			contactviewholder.icon.setImageDrawable(activity.getResources()
					.getDrawable(R.drawable.msglist_online));
			contactviewholder.icon.setVisibility(View.VISIBLE);
		} else if (status.equals("service")) {
			contactviewholder.nameText.setText(activity
					.getString(R.string.kefuxiaomishu));
			contactviewholder.titleText.setText(activity
					.getString(R.string.service_assistant_sub));
			contactviewholder.icon.setImageDrawable(activity.getResources()
					.getDrawable(R.drawable.msglist_online));
			contactviewholder.icon.setVisibility(View.VISIBLE);
			contactviewholder.titleText.setVisibility(View.VISIBLE);
		} else if (status.equals("contacter")) {
			contactviewholder.titleText.setText(label);
			contactviewholder.titleText.setVisibility(View.VISIBLE);
			contactviewholder.icon.setVisibility(View.GONE);
		}
		Bitmap bitmap = null;
		if (avatarPath != null) {
			if (avatarPath.startsWith("content://")) {
				Bitmap photo = BitmapFactory.decodeStream(ContactsContract.Contacts
						.openContactPhotoInputStream(activity
								.getContentResolver(), Uri
								.parse(avatarPath)));
				Bitmap scaledPhoto = Bitmap.createScaledBitmap(photo, 75, 75,
						false);
				bitmap = BitmapUtils.roundCorners(scaledPhoto, 10F);
			} else {
				String avatarUrl = AppConfig.getSharedValue(21) + avatarPath;
				contactviewholder.avatar.setTag(avatarUrl);
				LoadCallback callback = new AvatarLoadCallback(this, status, userName);
				bitmap = imageLoader.loadBitmap(contactviewholder.avatar, avatarUrl,
						callback);
			}
		}
		if (userName != null && userName.equals("VTC365")) {
			Bitmap serviceBitmap = BitmapUtils.decodeResource(activity,
					R.drawable.customer_service);
			contactviewholder.avatar.setImageBitmap(serviceBitmap);
		} else {
			if (bitmap == null)
				if (status.equals("contacter")) {
					if (addstate)
						bitmap = BitmapUtils.decodeResource(activity,
								R.drawable.addessbook5);
					else
						bitmap = BitmapUtils.decodeResource(activity,
								R.drawable.addessbook1);
				} else {
					bitmap = BitmapUtils.decodeResource(activity,
							R.drawable.default_portrait);
				}
			Bitmap source;
			if (status.equals("unavailable"))
				source = BitmapUtils.toGrayscale(bitmap);
			else
				source = bitmap;
			Bitmap scaled = Bitmap.createScaledBitmap(source, 75, 75, false);
			contactviewholder.avatar.setImageBitmap(scaled);
		}
		Integer integer = (Integer) GlobalConfig.unReadMessageMap.get(entry
				.getJid());
		if (integer != null && integer.intValue() != 0) {
			contactviewholder.subtitleText.setVisibility(View.VISIBLE);
			contactviewholder.subtitleText.setText((new StringBuilder())
					.append(integer).toString());
		} else {
			contactviewholder.subtitleText.setVisibility(View.INVISIBLE);
			contactviewholder.subtitleText.setText("");
		}
		View.OnClickListener inviteListener = new InviteClickListener(this, label);
		View.OnClickListener profileListener = new ProfileClickListener4(this, status, uri, jid2, label);
		View.OnClickListener followListener = new FollowClickListener2(this, status, jid2);
		if (!FriendListFragment.pendingRefresh) {
			contactviewholder.selectBox.setVisibility(View.GONE);
			contactviewholder.secondLayout.setVisibility(View.GONE);
			((LinearLayout) activity.findViewById(R.id.direct_broadcast_layout))
					.setVisibility(View.GONE);
			if (status.equals("available")) {
				contactviewholder.actionButton.setVisibility(View.VISIBLE);
				contactviewholder.statusText.setVisibility(View.VISIBLE);
				contactviewholder.rowLayout.setVisibility(View.GONE);
				contactviewholder.fifthLayout.setVisibility(View.GONE);
			} else if (status.equals("service")) {
				contactviewholder.actionButton.setVisibility(View.GONE);
				contactviewholder.rowLayout.setVisibility(View.GONE);
				contactviewholder.fifthLayout.setVisibility(View.GONE);
				contactviewholder.statusText.setVisibility(View.GONE);
			} else if (status.equals("contacter")) {
				contactviewholder.actionButton.setVisibility(View.VISIBLE);
				contactviewholder.rowLayout.setVisibility(View.GONE);
				contactviewholder.fifthLayout.setVisibility(View.VISIBLE);
				contactviewholder.statusText.setVisibility(View.GONE);
				if (!addstate) {
					contactviewholder.noteText.setText(activity.getResources()
							.getString(R.string.contacter_invite));
					contactviewholder.noteText.setTextColor(activity
							.getResources().getColor(R.color.text_zangqing));
					contactviewholder.fifthLayout
							.setOnClickListener(inviteListener);
				} else {
					contactviewholder.noteText.setText(activity.getResources()
							.getString(R.string.contacter_add));
					contactviewholder.noteText.setTextColor(activity
							.getResources().getColor(R.color.text_zangqing));
					contactviewholder.fifthLayout
							.setOnClickListener(followListener);
					if (isFriend) {
						contactviewholder.noteText.setText(activity
								.getResources().getString(
										R.string.contacter_added));
						contactviewholder.noteText.setTextColor(activity
								.getResources().getColor(
										R.color.text_gray_light));
						contactviewholder.fifthLayout.setOnClickListener(null);
					}
				}
			} else {
				contactviewholder.actionButton.setVisibility(View.VISIBLE);
				contactviewholder.statusText.setVisibility(View.VISIBLE);
				contactviewholder.rowLayout.setVisibility(View.GONE);
				contactviewholder.fifthLayout.setVisibility(View.GONE);
			}
		} else {
			contactviewholder.selectBox.setVisibility(View.VISIBLE);
			contactviewholder.secondLayout.setVisibility(View.VISIBLE);
			contactviewholder.actionButton.setVisibility(View.GONE);
			contactviewholder.statusText.setVisibility(View.GONE);
			contactviewholder.rowLayout.setVisibility(View.GONE);
			contactviewholder.fifthLayout.setVisibility(View.GONE);
		}
		String ownNickname = ((SharedPreferences) AppConfig.getSharedValue(6)).getString(
				"username_nickname", null);
		if (userName != null && ownNickname != null && userName.equals(ownNickname)) {
			contactviewholder.actionButton.setVisibility(View.GONE);
			contactviewholder.statusText.setVisibility(View.GONE);
			contactviewholder.rowLayout.setVisibility(View.GONE);
		}
		View.OnClickListener editModeListener = new EditModeToggleListener(this,
				contactviewholder);
		contactviewholder.secondLayout.setOnClickListener(new CheckboxClickListener(this, contactviewholder));
		View.OnClickListener callListener = new CallClickListener(this, userName, jid);
		View.OnClickListener expandListener = new ExpandToggleListener(this, userName);
		contactviewholder.selectBox.setOnCheckedChangeListener(new ContacterCheckListener(this, userName, jid2, label, status));
		boolean selected = false;
		for (int k = 0; k < contactList.size(); k++)
			if (status.equals("contacter")) {
				if ((jid2 != null && jid2.equals(((StringPair) contactList
						.get(k)).key))
						|| (label != null && label
								.equals(((StringPair) contactList.get(k)).key)))
					selected = true;
			} else if (userName != null
					&& userName.equals(((StringPair) contactList.get(k)).key))
				selected = true;

		contactviewholder.selectBox.setChecked(selected);
		if (status.equals("available") && expandedName != null
				&& expandedName.equals(userName)) {
			if (android.os.Build.VERSION.SDK_INT >= 11) {
				contactviewholder.secondButton.setBackgroundDrawable(activity
						.getResources().getDrawable(
								R.drawable.friendlist_btn_unfollow));
				contactviewholder.thirdLayout
						.setX(-BitmapUtils.dipToPx(activity, 150F));
				contactviewholder.fourthLayout.setVisibility(View.VISIBLE);
			}
		} else {
			contactviewholder.secondButton.setBackgroundDrawable(activity
					.getResources().getDrawable(
							R.drawable.msglist_btn_more));
			contactviewholder.fourthLayout.setVisibility(View.INVISIBLE);
			contactviewholder.thirdLayout.setX(0.0F);
		}
		contactviewholder.actionButton.setOnClickListener(editModeListener);
		contactviewholder.statusText.setOnClickListener(editModeListener);
		contactviewholder.secondButton.setOnClickListener(expandListener);
		contactviewholder.thirdButton.setOnClickListener(callListener);
		contactviewholder.fourthButton.setOnClickListener(callListener);
		contactviewholder.rowLayout.setOnClickListener(expandListener);
		contactviewholder.avatar.setOnClickListener(profileListener);
		return view;
	}

	public final long getItemId(int i) {
		return (long) i;
	}

	public final void refreshData() {
		titles = buildTitles();
		sectionStarts = buildSectionStarts();
		sectionLetters = buildSectionLetters();
		notifyDataSetChanged();
	}

	public final void refreshDataBase() {
		titles = buildTitles();
		sectionStarts = buildSectionStarts();
		sectionLetters = buildSectionLetters();
		super.notifyDataSetChanged();
	}

	final void clearContactList() {
		if (contactList != null)
			contactList.clear();
	}

	public final void notifyDataSetChanged() {
		clearContactList();
		super.notifyDataSetChanged();
	}

	public final View getHeaderView(int i, View view, ViewGroup viewgroup) {
		TitleViewHolder titleviewholder;
		if (view == null) {
			titleviewholder = new TitleViewHolder(this);
			view = inflater.inflate(R.layout.header, viewgroup, false);
			titleviewholder.label = (TextView) view
					.findViewById(R.id.text1);
			view.setTag(titleviewholder);
		} else {
			titleviewholder = (TitleViewHolder) view.getTag();
		}
		if (titles.length == 0) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
			if (i >= 0 && i < titles.length) {
				String sectionTitle = titles[i];
				String headerText;
				if (sectionTitle.equals("vtcfriend"))
					headerText = activity.getResources().getString(R.string.tab_friend);
				else if (sectionTitle.equals("contacter"))
					headerText = activity.getResources().getString(R.string.contacter);
				else if (sectionTitle.equals("service")) {
					headerText = activity.getResources().getString(R.string.service_assistant);
				} else {
					char c = titles[i].subSequence(0, 1).charAt(0);
					if (c == '?')
						headerText = activity.getResources().getString(R.string.service_assistant);
					else if (c == '@')
						headerText = activity.getResources().getString(R.string.notice_message_chat);
					else
						headerText = (new StringBuilder()).append(c).toString();
				}
				titleviewholder.label.setText(headerText);
			} else {
				view.setVisibility(View.GONE);
			}
		}
		return view;
	}
	
	public final long getHeaderId(int i) {
		long l;
		if (i >= titles.length)
			l = 0L;
		else
			l = titles[i].subSequence(0, 1).charAt(0);
		return l;
	}

	public final void notifyBaseDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
