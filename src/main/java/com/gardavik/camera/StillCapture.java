/*
 * Single-picture stream: start takes one picture, running autofocus through FocusCallback first
 * when that is enabled. The resulting JPEG bytes are handed to the host, which must be a
 * FrameRecorder.
 */
package com.gardavik.camera;

import android.hardware.Camera;

import com.gardavik.live.FrameRecorder;
import com.gardavik.model.CpuUsage;

public final class StillCapture extends CameraBase implements Camera.PictureCallback
{
    Camera.ShutterCallback shutter;
    
    boolean autoFocus;
    private Camera.AutoFocusCallback focusCallback = new FocusCallback(this);
    
    @Override
    public final void onPictureTaken(byte[] data, Camera camera)
    {
        ((FrameRecorder) host).setFrameData(data);
        // Android stops the preview after takePicture, so it is restarted here to allow further
        // frames or pictures.
        camera.startPreview();
    }
    
    public final void setAutoFocus(boolean enable)
    {
        autoFocus = enable;
    }
    
    @Override
    public final void start()
    {
        // A camera must already be set, because start does not check for null.
        if(autoFocus)
        {
            camera.autoFocus(focusCallback);
        }else
            camera.takePicture(shutter, null, this);
    }
    
    @Override
    public final void stop()
    {
    }
    
    @Override
    public final void setSuspended(boolean paused)
    {
    }

    @Override
    public final int getType()
    {
        return 0;
    }

    @Override
    public final void setSink(CpuUsage usage)
    {
    }
}
