/*
 * Handles the OK button of the circle dialog. It collects the ids of the ticked circles and starts
 * an upload thread in mode 3 for them. It reads the checked and circleIds arrays that
 * ShareOptionsListener filled in and that CircleCheckListener updated.
 */
package com.gardavik.livevideo.fragment;

import android.content.DialogInterface;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.model.CardItem;
import com.gardavik.livevideo.upload.UploadFileThread;
import com.gardavik.livevideo.upload.UploadOfflineVideoThread;

import java.io.File;

final class CircleShareConfirmListener implements DialogInterface.OnClickListener {
	/**
	 * parent:
	 * 		shareOptionsListener instance
	 */
	final ShareOptionsListener parent;
	CircleShareConfirmListener(ShareOptionsListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Counts the ticked entries first so the id array can be sized exactly; checked
		// {true,false,true} gives 2.
		int selectedCount = 0;

		for(int i = 0; i < parent.parent.checked.length; i++){
			if(parent.parent.checked[i]) selectedCount++;
		}

		// With nothing ticked, only a toast is shown and no upload starts.
		if(selectedCount == 0){
			LocalVideoFragment.showToast(
					parent.parent.owner.owner, parent.parent.owner.owner.getString(R.string.no_circle_selected));
			return;
		} else {
			String selectedCircleIds[] = new String[selectedCount];

			// Copies ids in dialog order with no gaps; for checked {true,false,true} and ids
			// {a,b,c}, the result is {a,c}.
			int current = 0;
			for(int j = 0; j < parent.parent.checked.length; j++){
				if(parent.parent.checked[j]){
					selectedCircleIds[current] = parent.parent.circleIds[j];
					current++;
				}
			}

			CardItem cardItem = new CardItem(parent.parent.type, 0, parent.parent.userId, parent.parent.videoInfo, parent.parent.path, 
					parent.parent.dir, parent.parent.url, parent.parent.coverUrl,
					parent.parent.description, parent.parent.tags, parent.parent.location, parent.parent.width, parent.parent.height, 0,
					parent.parent.shareModel, 1, parent.parent.integrity, parent.parent.token, parent.parent.uid, parent.parent.longitude, null);
			cardItem.setCardNum(parent.parent.title);
			cardItem.setLatitude(parent.parent.uid);

			// Without 1.mp4 in the video directory, the offline thread is used. Both threads get
			// the media.info path, mode 3 and the selected ids.
			if(!new File(parent.parent.dir + "/1.mp4").exists()){		
				//mp4 file is missing
				new UploadOfflineVideoThread(cardItem, parent.parent.dir + "/media.info", 3, selectedCircleIds, LocalVideoFragment.progressHandler).start();
			} else{
				new UploadFileThread(cardItem, parent.parent.dir + "/media.info", 3, selectedCircleIds, LocalVideoFragment.progressHandler).start();
			}
			// Counter shared with LocalVideoFragment, raised once for each upload that starts.
			LocalVideoFragment.uploadingCount++;
		}
	}
}
