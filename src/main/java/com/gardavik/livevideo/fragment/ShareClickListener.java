/*
 * Handles the share button of one local video row and holds a copy of that row's fields. A click
 * builds a CardItem and starts an upload thread, picking the mode from shareMediaFlag, integrity,
 * shareModel and uploaded. When no share model is set and the video is not yet uploaded, it
 * instead opens a menu that ShareOptionsListener handles. The circles, checked, circleIds and
 * circleNames fields are filled by ShareOptionsListener and read by the circle dialog listeners.
 */
package com.gardavik.livevideo.fragment;

import android.app.AlertDialog;
import android.view.View;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.activity.MainFragmentActivity;
import com.gardavik.livevideo.model.CardItem;
import com.gardavik.livevideo.model.CardViewHolder;
import com.gardavik.livevideo.upload.UploadFileThread;
import com.gardavik.livevideo.upload.UploadOfflineVideoThread;

import java.io.File;
import java.util.List;

final class ShareClickListener implements android.view.View.OnClickListener {

	final LocalVideoAdapter owner;
	final String title;
	final int type;
	final Integer userId;
	final CardViewHolder videoInfo;
	final String path;
	final String dir;
	final String url;
	final String coverUrl;
	final String description;
	final String tags;
	final String location;
	final int width;
	final int height;
	final int shareModel;
	final int integrity;
	final String token;
	// Named by position: uid holds the row's latitude, longitude its video length and latitude its rvid.
	final String uid;
	final String longitude;
	final String latitude;
	final boolean uploaded;

	/**
	 * State for the circle dialog, rebuilt each time the circle option is picked; the three arrays
	 * line up index by index.
	 */
	List circles;
	boolean[] checked;
	String[] circleIds;
	String[] circleNames;

	ShareClickListener(LocalVideoAdapter owner, String upt,
			int upty, Integer upip, CardViewHolder vif, String upff,
			String dir, String upimg, String uup, String upde,
			String upta, String upj, int upw, int uph, int sm,
			int int1, String upv, String upq, String upfm, String lt,
			boolean uploaded) {
		this.owner = owner;
		this.title = upt;
		this.type = upty;
		this.userId = upip;
		this.videoInfo = vif;
		this.path = upff;
		this.dir = dir;
		this.url = upimg;
		this.coverUrl = uup;
		this.description = upde;
		this.tags = upta;
		this.location = upj;
		this.width = upw;
		this.height = uph;
		this.shareModel = sm;
		this.integrity = int1;
		this.token = upv;
		this.uid = upq;
		this.longitude = upfm;
		this.latitude = lt;
		this.uploaded = uploaded;
	}

	@Override
	public void onClick(View v) {
		// The flag is cleared before the card check. It is used at most once, and a missing card
		// number (held in title) falls through to the normal path below.
		if(MainFragmentActivity.shareMediaFlag) {
			MainFragmentActivity.shareMediaFlag = false;
			// A literal "null" card number counts as no card.
			if(title != null && !title.equals("") && !title.equals("null")) {
				// Uses mode 2 with no circle ids, always through UploadFileThread, whether or not
				// 1.mp4 exists.
				CardItem cardItem = new CardItem(type, 0, userId, videoInfo, path, dir, url, coverUrl,
						description, tags, location, width, height, 0, shareModel, 1, integrity, token, uid, longitude, null);
				cardItem.setCardNum(title);
				cardItem.setLatitude(uid);
				new UploadFileThread(cardItem, dir + "/media.info", 2, null, 
						LocalVideoFragment.progressHandler).start();
				// Counter shared with LocalVideoFragment, raised once for each upload that starts.
				LocalVideoFragment.uploadingCount++;
				return;
			}
		}
		// integrity 0 with shareModel 0 is the only case that can ask the user; every other case
		// uploads at once.
		if(integrity == 0){
			if(shareModel==0){	//not set models
				// An already uploaded video uses mode 8 (offline thread) or mode 7 (file thread)
				// instead of shareModel, and its card number is not set.
				if(uploaded){
					CardItem cardItem = new CardItem(type, 0, userId, videoInfo, path, dir, url, coverUrl,
							description, tags, location, width, height, 0, shareModel, 1, integrity, token, uid, longitude, null);
					cardItem.setUploaded(uploaded);
					cardItem.setLatitude(uid);

					// A missing 1.mp4 selects the offline thread; both threads read media.info
					// from the same directory.
					if(!new File(dir + "/1.mp4").exists()){	
						//mp4 file is missing
						new UploadOfflineVideoThread(cardItem, dir + "/media.info", 8, null, LocalVideoFragment.progressHandler).start();
					} else{
						new UploadFileThread(cardItem, dir + "/media.info", 7, null, LocalVideoFragment.progressHandler).start();
					}
					LocalVideoFragment.uploadingCount++;
				} else{
					// The menu positions come back as which in ShareOptionsListener: 0 and 1
					// upload as modes 1 and 2, 2 opens the circle list, and 3 asks for a watch
					// password.
					new AlertDialog.Builder(owner.owner.getActivity())
					.setTitle(R.string.uploadBtnContextMenuTitle)
					.setItems(R.array.video_share_model_items, new ShareOptionsListener(this))
					.create().show();
				}
			} else{
				// A share model that is already set becomes the upload mode directly; shareModel 2
				// starts mode 2.
				CardItem cardItem = new CardItem(type, 0, userId, videoInfo, path, dir, url, coverUrl,
						description, tags, location, width, height, 0, shareModel, 1, integrity, token, uid, longitude, null);
				cardItem.setCardNum(title);
				cardItem.setLatitude(uid);

				if(!new File(dir + "/1.mp4").exists()){
					//mp4 file is missing
					new UploadOfflineVideoThread(cardItem, dir + "/media.info", shareModel, null, LocalVideoFragment.progressHandler).start();
				} else{
					new UploadFileThread(cardItem, dir + "/media.info", shareModel, null, LocalVideoFragment.progressHandler).start();
				}
				LocalVideoFragment.uploadingCount++;
			}
		} else{
			// Nonzero integrity skips both the menu and the uploaded check and uses shareModel as
			// the mode.
			CardItem cardItem = new CardItem(type, 0, userId, videoInfo, path, dir, url, coverUrl,
					description, tags, location, width, height, 0, shareModel, 1, integrity, token, uid, longitude, null);
			cardItem.setCardNum(title);
			cardItem.setLatitude(uid);

			if(!new File(dir + "/1.mp4").exists()){
				//mp4 file is missing
				new UploadOfflineVideoThread(cardItem, dir + "/media.info", shareModel, null, LocalVideoFragment.progressHandler).start();
			} else{
				new UploadFileThread(cardItem, dir + "/media.info", shareModel, null, LocalVideoFragment.progressHandler).start();
			}
			LocalVideoFragment.uploadingCount++;
		}
	}

}
