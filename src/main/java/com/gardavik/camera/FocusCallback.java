/*
 * Autofocus completion handler for StillCapture; it takes the picture whether or not focusing
 * succeeded, using the capture as the JPEG receiver.
 */
package com.gardavik.camera;

import android.hardware.Camera;

final class FocusCallback implements Camera.AutoFocusCallback
{
    final StillCapture capture;
    
    FocusCallback(StillCapture capture)
    {
        this.capture = capture;
    }
    
    @Override
    public final void onAutoFocus(boolean success, Camera camera)
    {
        camera.takePicture(capture.shutter, null, capture);
    }
}
