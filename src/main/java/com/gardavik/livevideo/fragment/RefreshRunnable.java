/*
 * Starts a list refresh without user interaction only while
 * MainFragmentActivity.updateLocalVideoFlag is set. It then clears the flag, so later runs do
 * nothing until something sets the flag again.
 */
package com.gardavik.livevideo.fragment;

import com.gardavik.livevideo.activity.MainFragmentActivity;

final class RefreshRunnable implements Runnable {
	final LocalVideoFragment owner;
	
	RefreshRunnable(LocalVideoFragment fragment){
		owner = fragment;
	}

        @Override
        public void run() {
            if (MainFragmentActivity.updateLocalVideoFlag) {

                owner.videoList.clickToRefresh(false);
                MainFragmentActivity.updateLocalVideoFlag = false;
            }
        }

}
