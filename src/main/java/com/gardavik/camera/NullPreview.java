package com.gardavik.camera;

import com.gardavik.live.BaseRecorder;
import com.gardavik.codec.AudioEncoderThread;
import com.gardavik.model.CpuUsage;

/**
 * Sound stream: start and stop run an audio encoder thread; suspend and sink calls are ignored.
 */
public final class NullPreview implements CameraStream
{
    BaseRecorder host;
    AudioEncoderThread encoder;
    
    @Override
    public final void start()
    {
        // Type 1 is the sound: the microphone is read and encoded against the host's clock.
        encoder = new AudioEncoderThread(host.getMuxer());
        encoder.setEncoder(host.getEncoder());
        encoder.start();
    }

    @Override
    public final void stop()
    {
        if(encoder != null)
            encoder.stopThread();
    }
    
    @Override
    public final void setSuspended(boolean paused)
    {
    }

    @Override
    public final void attachHost(BaseRecorder host)
    {
        this.host = host;
    }
    
    @Override
    public final int getType()
    {
        return 1;
    }    

    @Override
    public final void setSink(CpuUsage usage)
    {
    }
}
