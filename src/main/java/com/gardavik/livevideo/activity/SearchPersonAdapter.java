/*
 * List adapter over the activity's searchResults, which the load task fills page by page; the row
 * count follows that list's size and is 0 while it is null. Each row is a ChannelInfo whose fields
 * fill the avatar, nickname, id and location views held in a ViewHolder2, reused through the view
 * tag. Every bind attaches fresh follow and profile click listeners carrying that row's id,
 * position and followed state, so recycled views do not act on an earlier row.
 */
package com.gardavik.livevideo.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.gardavik.image.BitmapUtils;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.upload.RoundBitmapThread;
import de.hdodenhof.circleimageview.CircleImageView;
import com.gardavik.model.ChannelInfo;

/**
 * 查找好友结果展示适配器
 */
public final class SearchPersonAdapter extends BaseAdapter {
	final SearchPersonActivity activity;


	private LayoutInflater inflater;

    public SearchPersonAdapter(SearchPersonActivity paramSearchPersonActivity,
                               Context paramContext) {
        this.activity = paramSearchPersonActivity;
		this.inflater = LayoutInflater.from(paramContext);
	}

	public final int getCount() {
        return this.activity.searchResults != null ? this.activity.searchResults
				.size() : 0;
	}

	/**
	 * Has no null guard, so it is valid only while getCount is above zero.
	 */
	public final Object getItem(int paramInt) {
        return this.activity.searchResults.get(paramInt);
	}

	/**
	 * The position doubles as the id, so ids are not stable when the list is reloaded.
	 */
	public final long getItemId(int paramInt) {
		return paramInt;
	}

	public final View getView(final int index, View paramView,
			ViewGroup paramViewGroup) {
		ViewHolder2 holder = null;
        // Child lookups run only for newly inflated rows; recycled rows take their views from the
        // holder stored in the tag.
        if (paramView == null) {
            holder = new ViewHolder2(this.activity);
            paramView = this.inflater.inflate(R.layout.searched_person_list,
                    null);
            holder.avatar = (CircleImageView) paramView
					.findViewById(R.id.searched_person_portrait);
            holder.nickname = (TextView) paramView
					.findViewById(R.id.searched_person_nickname);
            holder.followToggle = (ToggleButton) paramView
                    .findViewById(R.id.searched_person_follow_toggle_button);

            holder.uidText = (TextView) paramView
                    .findViewById(R.id.searched_person_uid);

            holder.locationText = (TextView) paramView
                    .findViewById(R.id.searched_person_location);
            paramView.setTag(holder);
        } else {
            holder = (ViewHolder2) paramView.getTag();
		}
        ChannelInfo ci = (ChannelInfo) this.activity.searchResults
                .get(index);

		String name = ci.getUrl(); // 昵称
		final String uid = ci.getTitle(); // uid
		final boolean isFollowed = ci.isEnabled(); // 是否已经关注
        final String addressStr = ci.getTag(); // 详细地址


        // Checked means not followed, so the toggle shows the inverse of the stored flag.
        holder.followToggle.setChecked(!isFollowed); // 设置关注按钮的初始位置，初始化不会触发监听

        // A row whose name matches this fixed service name gets the service_assistant label in
        // blue instead of its own name.
        if(name != null && name.equals("VTC365")){
            holder.nickname.setText(activity.getString(R.string.service_assistant));
            holder.nickname.setTextColor(activity.getResources().getColor(R.color.blue_custom));
        }else
		    holder.nickname.setText(name);
        holder.uidText.setText(uid);

        // The load task builds the location as first + " " + second, so two empty parts give " ",
        // which trims to empty and shows location_unknown.
        if(addressStr.trim().length() == 0){
            holder.locationText.setText(activity.getString(R.string.location_unknown));
        }else
            holder.locationText.setText(addressStr);

		holder.itemView = paramView;

        final Bitmap defaultBitmap;
        if(name != null && name.equals("VTC365")){
            defaultBitmap = BitmapUtils.decodeResource(this.activity, R.drawable.customer_service);
            holder.avatar.setImageBitmap(defaultBitmap);
        }else {
            // Avatars come from RoundBitmapThread.bitmapCache keyed by uid; until an entry exists
            // the row shows default_portrait, decoded again on each bind.
            if (RoundBitmapThread.bitmapCache.get(uid) == null) {
                defaultBitmap = BitmapUtils.decodeResource(this.activity,
                        R.drawable.default_portrait);
                holder.avatar.setImageBitmap(defaultBitmap); // 设置为默认头像
            } else
                holder.avatar.setImageBitmap((Bitmap) RoundBitmapThread.bitmapCache
                        .get(uid));
        }

        // 为关注按钮添加点击监听器
        FollowClickListener followClickListener = new FollowClickListener(this,
                isFollowed, uid, index);
		// New listeners are built on every bind because a recycled view would otherwise keep the
		// previous row's uid and position.
		holder.followToggle.setOnClickListener(followClickListener);

        // 为好友头像按钮添加点击监听器
        ProfileClickListener profileClickListener = new ProfileClickListener(
                this, uid, isFollowed);
		// The same profile listener serves the avatar and the whole row, so both open the same
		// profile.
		holder.avatar.setOnClickListener(profileClickListener);

        // 设置展示内容的view的点击监听器，以便点击可以进入个人资料页面
		holder.itemView.setOnClickListener(profileClickListener);
		return paramView;
	}
}
