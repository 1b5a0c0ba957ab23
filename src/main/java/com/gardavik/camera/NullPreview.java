package com.gardavik.camera;

import com.gardavik.live.BaseRecorder;
import com.gardavik.model.CpuUsage;

/**
 * Stream that keeps a host reference but ignores start, stop, suspend and sink calls.
 */
public final class NullPreview implements CameraStream
{
    BaseRecorder host;
    
    @Override
    public final void start()
    {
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
