/*
 * Reacts to the broadcast screen's toggle buttons for flash, camera switching, the options menu
 * and location. All camera work goes through the StreamManager singleton's camera preview. Flash
 * choice is kept in the activity's flashOn so it can be reapplied after a camera switch. Turning
 * location on starts GPS and schedules the activity's refreshRunnable, and turning it off stops
 * LocationHelper.
 */
package com.gardavik.livevideo.activity;

import android.content.res.Configuration;
import android.hardware.Camera;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.gardavik.image.StreamManager;
import com.gardavik.location.LocationHelper;
import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;

final class ControlCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final DirectBroadcastActivity activity;

    ControlCheckedListener(DirectBroadcastActivity directActivity) {
        this.activity = directActivity;
    }

    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        switch (button.getId()) {
            case R.id.flash_button:
            	// The current camera's facing is read on every toggle, since switch_camera can
            	// change which camera is active.
            	int localId = StreamManager.getInstance().getCameraPreview().getCameraId();
            	Camera.CameraInfo info = new Camera.CameraInfo();
            	Camera.getCameraInfo(localId, info);
            	// A front camera gets no torch, so there the toggle leaves flashOn and the icon
            	// unchanged.
            	if (info.facing != Camera.CameraInfo.CAMERA_FACING_FRONT) {
    				this.activity.flashOn = isChecked;
            		if (isChecked) {
            			this.activity.flashButton.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.btn_flashon));
            			StreamManager.getInstance().getCameraPreview().setFlashMode("torch");
            		} else {
            			this.activity.flashButton.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.btn_flashoff));
            			StreamManager.getInstance().getCameraPreview().setFlashMode("off");
            		}
            	}
                break;
            // isChecked is ignored here; the toggle only opens the options menu.
            case R.id.more_option:
            	this.activity.openOptionsMenu();
            	break;
            case R.id.switch_camera:
    			// With a running broadcastSession, switchCamera is asked to restart on the new
    			// camera; a false result means the switch was refused, and the return ends the
    			// handler before any UI change.
    			boolean restart = (this.activity.broadcastSession != null);
    			boolean ret = StreamManager.getInstance().getCameraPreview().switchCamera(restart);
    			if (!ret) {
    				Toast.makeText(this.activity, this.activity.getString(R.string.switch_camera_forbidden), Toast.LENGTH_LONG).show();
    				return;
    			}

				// The preview's display orientation is reset only in portrait.
				if (this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
	    			StreamManager.getInstance().getCameraPreview().setDisplayOrientation();
				}

    			// Pass the new camera's orientation on to a running stream
    			int cameraId = StreamManager.getInstance().getCameraPreview().getCameraId();
    			Camera.CameraInfo info1 = new Camera.CameraInfo();
    			Camera.getCameraInfo(cameraId, info1);
    			if(this.activity.broadcastSession != null) {
    				this.activity.broadcastSession.setRotation(info1.orientation);
    			}
    			// A front camera hides and disables the flash button; a back camera shows it again
    			// and reapplies the stored flashOn choice to the new camera.
    			if (info1.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
    				this.activity.flashButton.setVisibility(View.INVISIBLE);
    				this.activity.flashButton.setClickable(false);
    				this.activity.switchCameraButton.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.btn_switchcamera));
    			}else{
    				   this.activity.switchCameraButton.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.btn_switchcamera));
    				   this.activity.flashButton.setVisibility(View.VISIBLE);
                       this.activity.flashButton.setClickable(true);

                       if(this.activity.flashOn == true){
                    	   this.activity.flashButton.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.btn_flashon));
               			   StreamManager.getInstance().getCameraPreview().setFlashMode("torch");
                       }else{
                    	   this.activity.flashButton.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.btn_flashoff));
              			   StreamManager.getInstance().getCameraPreview().setFlashMode("off");
                       }
    			}
                break;
            case R.id.imageButton3:
    			// postDelayed takes milliseconds, so refreshRunnable first runs
    			// GlobalConfig.bufferSize ms after location is turned on.
    			if (isChecked) {
                    this.activity.locationEnabled = true;
                    DirectBroadcastActivity.toggleGps(this.activity);
                    this.activity.refreshHandler.postDelayed(this.activity.refreshRunnable, GlobalConfig.bufferSize);
                    this.activity.showToast(this.activity.getString(R.string.location_open));
				} else {
	                this.activity.locationEnabled = false;
	                this.activity.locationButton.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.location_off));
	                LocationHelper.stop();
	                this.activity.showToast(this.activity.getString(R.string.location_close));
				}
                break;
        }
    }
}
