/*
 * Backs a list of incoming call requests held in the DialogActivity's incomingCalls list, one row
 * per LiveAckSender element. Each row shows a sentence built from the caller id, a shared
 * connecting string, the user name and a closing string picked by the request's broadcast and
 * audio states. Both row buttons share one BroadcastRequestClickListener, which is given the
 * adapter, the request and its position.
 */
package com.gardavik.livevideo.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.gardavik.live.LiveAckSender;
import com.gardavik.livevideo.R;

public final class DialogListAdapter extends BaseAdapter {
    final DialogActivity activity;
    private LayoutInflater inflater;

    public DialogListAdapter(DialogActivity ac, Context context) {
        super();

        this.activity = ac;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        // A null list reports zero rows.
        if (activity.incomingCalls != null) {
            return activity.incomingCalls.size();
        }
        return 0;
    }

    @Override
    public final Object getItem(int position) {
        return activity.incomingCalls.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are list positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        DialogViewHolder holder;
        // Row views are recycled. The holder is built once per inflated view and kept as its tag,
        // so findViewById runs only on first inflation.
        if (convertView == null) {
            holder = new DialogViewHolder(activity);
            convertView = inflater.inflate(R.layout.dialog_activity_layout_item,
                    null);
            holder.title = (TextView) convertView.findViewById(R.id.direct_broadcast_notice);
            holder.leftButton = (ImageButton) convertView.findViewById(R.id.direct_broadcast_accept);
            holder.rightButton = (ImageButton) convertView.findViewById(R.id.direct_broadcast_ignore);

            convertView.setTag(holder);
        } else {
            holder = (DialogViewHolder) convertView.getTag();
        }

        LiveAckSender laTemp = (LiveAckSender) activity.incomingCalls.get(position);
        String userId = laTemp.getCallerId();
        String nickName = laTemp.getUserName();

        StringBuilder exceptContent = new StringBuilder(100);

        // Broadcast state 3 picks between two endings by audio state: audio state 3 gives the
        // video communication text and anything else gives the invitation text. State 1 gives the
        // IP phone text, and any other broadcast state leaves the title empty.
        if (laTemp.getBroadcastState() == 3) {
	        if (laTemp.getAudioState() != 3) {
	            exceptContent.append(userId)
			.append(activity.getResources().getString(R.string.dirct_broadcast_invitation_part))
			.append(nickName)
			.append(activity.getString(R.string.dirct_broadcast_invitation_content));
	        } else {
	            exceptContent.append(userId)
	            		.append(activity.getResources().getString(R.string.dirct_broadcast_invitation_part))
	            		.append(nickName)
	            		.append(activity.getString(R.string.video_communication_content));
	        }
        } else if (laTemp.getBroadcastState() == 1) {
        	exceptContent.append(userId)
        			.append(activity.getResources().getString(R.string.dirct_broadcast_invitation_part))
        			.append(nickName)
        			.append(activity.getString(R.string.ip_phone_content));
        }
        holder.title.setText(exceptContent.toString());
        // A new listener is attached on every bind, so a recycled row never keeps the request or
        // position of the row it showed before.
        BroadcastRequestClickListener listener = new BroadcastRequestClickListener(
                this, laTemp, position);
        holder.leftButton.setOnClickListener(listener);
        holder.rightButton.setOnClickListener(listener);

        return convertView;
    }
}
