/*
 * Opens the right screen when a contact row is tapped, using the ContactViewHolder stored as the
 * row's tag. A row whose state is "contacter" opens an SMS composer for its phone number. Any
 * other row opens FormClient with the contact's details, asks for a refresh when unread messages
 * are counted, then resets the unread count.
 */
package com.gardavik.livevideo.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.activity.FormClient;
import com.gardavik.livevideo.adapter.ContactViewHolder;

final class FriendItemClickListener implements AdapterView.OnItemClickListener{
    
    final FriendListFragment fragment;
    
    FriendItemClickListener(final FriendListFragment fragment){
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position,
            final long id) {
        String remoteNick;
        String uid;
        String section;
        String friendImage;
        String remoteNick_jid = null;
        String telphone = null;
        Intent userInfoIntent = new Intent(this.fragment.getActivity(), FormClient.class);
        // The row view's tag must be a ContactViewHolder with a non-null progress entry. Every
        // field below is read from it.
        uid = ((ContactViewHolder) view.getTag()).progress.getJid();
        section = ((ContactViewHolder) view.getTag()).progress.getSection();
        telphone = ((ContactViewHolder) view.getTag()).progress.getTelephone();
        friendImage = ((ContactViewHolder) view.getTag()).progress.getAvatarUrl();
        remoteNick = ((ContactViewHolder) view.getTag()).progress.getDisplayName();
        remoteNick_jid = ((ContactViewHolder) view.getTag()).progress.getNickname();
        // A non-null nickname wins over the display name. For example, display name "Li" with
        // nickname "Lee" sends "Lee".
        remoteNick = remoteNick_jid == null ? remoteNick : remoteNick_jid;
        //通訊錄聯系人,採取短信的邀請
        String state = ((ContactViewHolder) view.getTag()).progress.getState();
        // The "smsto:" URI carries the phone number to the SMS app. With a null number the string
        // becomes "smsto:null".
        if (state != null
                && (state.equals("contacter"))) {
            Intent intentSMS = new Intent(Intent.ACTION_SENDTO);
            intentSMS.setData(Uri.parse("smsto:" + telphone));
            this.fragment.startActivity(intentSMS);
        } else {
            userInfoIntent.putExtra("USERID", uid);
            userInfoIntent.putExtra("nickname", remoteNick);
            userInfoIntent.putExtra("friend_image", friendImage);
            userInfoIntent.putExtra("section", section);
            userInfoIntent.putExtra("telephone", telphone);

            // 有未讀記錄時要求刷新
            
            Integer unreadCount = (Integer) GlobalConfig.unReadMessageMap
                    .get(uid);
            // The "refresh" extra is only added for a count above 0. A missing or zero entry
            // leaves it out.
            if (unreadCount != null && unreadCount > 0) {
                userInfoIntent.putExtra("refresh", true);

            }            
            // 清除未讀記錄
            GlobalConfig.unReadMessageMap.put(
                    uid, 0);
            ((ContactViewHolder) view.getTag()).subtitleText
                    .setVisibility(View.GONE);
            this.fragment.startActivity(userInfoIntent);
        }
    }
}
