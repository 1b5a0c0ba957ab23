/*
 * Acts on the share-menu choice offered by ShareClickListener. Positions 0 and 1 upload directly,
 * 2 fetches the user's circles over HTTP and opens a multi-choice dialog, and 3 opens a password
 * dialog. Those two dialogs hand control on to CircleCheckListener, CircleShareConfirmListener and
 * WatchPasswordConfirmListener. The circle data is written into the parent ShareClickListener, and
 * the later listeners read it through this instance.
 */
package com.gardavik.livevideo.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.activity.KeyValuePair;
import com.gardavik.http.AuthHttpClient;
import com.gardavik.livevideo.config.AppConfig;
import com.gardavik.livevideo.model.CardItem;
import com.gardavik.livevideo.upload.UploadFileThread;
import com.gardavik.livevideo.upload.UploadOfflineVideoThread;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

final class ShareOptionsListener implements DialogInterface.OnClickListener {

	final ShareClickListener parent;
	ShareOptionsListener(ShareClickListener parent) {
		this.parent = parent;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onClick(DialogInterface dialog, int which) {
		switch(which){
		case 0:
		case 1:
			// The upload mode is which+1, so position 0 uploads as mode 1 and position 1 as mode
			// 2; shareModel itself is still copied into the card.
			CardItem cardItem = new CardItem(parent.type, 0, parent.userId, parent.videoInfo, parent.path, parent.dir, parent.url, parent.coverUrl,
					parent.description, parent.tags, parent.location, parent.width, parent.height, 0, parent.shareModel, 1, parent.integrity, parent.token, parent.uid, parent.longitude, null);
			cardItem.setCardNum(parent.title);
			cardItem.setLatitude(parent.uid);

			// Without 1.mp4 the offline thread is used.
			if(!new File(parent.dir + "/1.mp4").exists()){		
				//mp4 file is missing
				new UploadOfflineVideoThread(cardItem, parent.dir + "/media.info", which+1, null, LocalVideoFragment.progressHandler).start();
			} else{
				new UploadFileThread(cardItem, parent.dir + "/media.info", which+1, null, LocalVideoFragment.progressHandler).start();
			}
			LocalVideoFragment.uploadingCount++;
			break;
		case 2: //share to circle
			try{
				// The list is replaced on each pick, so circles from an earlier fetch are dropped.
				parent.circles = new ArrayList();
				// The base address is read from AppConfig by key, and the circle-list path is
				// appended.
				String mycircles = AppConfig.getSharedValue(21) + "ajx/getmycirclelist.do";
				HttpGet httpGet = new HttpGet(mycircles);
				HttpResponse httpResponse = AuthHttpClient.getInstance().execute(httpGet);
				if(httpResponse != null){
					int statusCode = httpResponse.getStatusLine().getStatusCode();
				}

				// Any exception from here down is caught below; a null response also lands there,
				// because getEntity then throws.
				String responseContent = EntityUtils.toString(httpResponse.getEntity(), "UTF-8").trim();

				JSONObject result = new JSONObject(responseContent);

				// Expects a top-level circles array whose entries each have circleId and
				// circleName strings; a missing key throws and is reported as a failed fetch.
				JSONArray circlesInfo = result.getJSONArray("circles");
				for(int i = 0; i < circlesInfo.length(); i++){
					JSONObject circle = (JSONObject)circlesInfo.opt(i);
					String circleId = circle.getString("circleId");
					String circleName = circle.getString("circleName");
					KeyValuePair keyValue = new KeyValuePair(circleId, circleName);
					parent.circles.add(keyValue);
				}
			} catch(Exception e){
				e.printStackTrace();
				LocalVideoFragment.showToast(
						parent.owner.owner, parent.owner.owner.getString(R.string.get_circle_failed));
				break;
			}
			// An empty list shows the same failure toast and opens no dialog.
			if(parent.circles.size() == 0){
				LocalVideoFragment.showToast(
						parent.owner.owner, parent.owner.owner.getString(R.string.get_circle_failed));
				break;
			}
			// Three parallel arrays of equal length, indexed like the dialog rows, with every box
			// starting unticked.
			parent.circleNames = new String[parent.circles.size()];
			parent.circleIds = new String[parent.circles.size()];
			parent.checked = new boolean[parent.circles.size()];
			for(int i = 0; i < parent.circleNames.length; i++){
				parent.circleNames[i] = ((KeyValuePair)parent.circles.get(i)).getValue();
				parent.circleIds[i] = ((KeyValuePair)parent.circles.get(i)).getKey();
				parent.checked[i] = false;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(parent.owner.owner.getActivity());
			builder.setTitle(R.string.share_to_circle_title);
			// The same checked array gives the initial ticks and is the one CircleCheckListener
			// writes, so the confirm listener sees the user's choices.
			builder.setMultiChoiceItems(parent.circleNames, parent.checked, new CircleCheckListener(this));
			builder.setPositiveButton(R.string.confirm, 
					new CircleShareConfirmListener(this));
			builder.create().show();
			break;
		case 3: // set watched password
			LayoutInflater inflater= (LayoutInflater) parent.owner.owner.getActivity().
			getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The inflated view is kept by the confirm listener, which reads the password field
			// from it.
			final View vi=inflater.inflate(R.layout.dialog, null);
			new AlertDialog.Builder(parent.owner.owner.getActivity())
			.setTitle(parent.owner.owner.getString(R.string.set_watch_password))
			.setView(vi)
			.setPositiveButton(R.string.setTitle_OK, new WatchPasswordConfirmListener(this, vi))
			.setNegativeButton(R.string.setTitle_Cancel, null)
			.create()
			.show();
			break;
		// Any other position does nothing.
		default:
			break;
		}
	}
}
