/*
 * Video preview stream that also runs a NullPreview audio stream, starting, stopping and
 * suspending it together with the video.
 */
package com.gardavik.camera;

public final class EncoderPreview extends CameraPreview
{
    private NullPreview delegate = new NullPreview();
    
    @Override
    protected final void startEncoder()
    {
        // The delegate never receives attachHost, so the host is copied into it before it starts.
        delegate.host = host;
        
        super.startEncoder();
        delegate.start();
    }
    
    @Override
    public final void stop()
    {
        super.stop();
        delegate.stop();
    }
    
    @Override
    public final void setSuspended(boolean paused)
    {
        super.setSuspended(paused);
        delegate.setSuspended(paused);
    }

    @Override
    public final int getType()
    {
        return 3;
    }
}
