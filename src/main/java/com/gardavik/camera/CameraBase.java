/*
 * Base class for camera-backed streams: it holds the camera, the host recorder and a running or
 * pending state that subclasses drive. attachHost also registers the stream as the callback of the
 * host's camera preview.
 */
package com.gardavik.camera;

import android.hardware.Camera;

import com.gardavik.live.BaseRecorder;

public abstract class CameraBase implements CameraStream
{
    int state;
    boolean pending;

    protected Camera camera;

    static int STATE_IDLE = 1;
    static int STATE_RUNNING = 2;

    BaseRecorder host;
    
    public final boolean isPending()
    {
        return pending;
    }
    
    public final void release()
    {
        if(camera != null)
            camera.setPreviewCallback(null);
        camera = null;
    }
    
    public void setCamera(Camera camera)
    {
        this.camera = camera;
    }

    /**
     * Unlike setCamera, this method is final and bypasses subclass overrides, so CameraPreview
     * neither rewires its callback nor starts a pending encoder here.
     */
    public final void attachCamera(Camera camera)
    {
        this.camera = camera;
    }
    
    @Override
    public final void attachHost(BaseRecorder host)
    {
        this.host  = host;
        // Also registers this stream with the host's camera preview, so host must not be null.
        host.getListener().getCameraPreview().setCallback(this);
    }
    
    public final void clearCamera()
    {
        camera = null;
    }
}
