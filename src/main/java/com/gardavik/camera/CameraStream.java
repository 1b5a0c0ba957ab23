/*
 * Contract a recorder uses to start, stop, pause and sample its capture streams; each shown
 * implementation returns its own getType code.
 */
package com.gardavik.camera;

import com.gardavik.live.BaseRecorder;
import com.gardavik.model.CpuUsage;

public interface CameraStream
{
    int getType();
    
    void attachHost(BaseRecorder streamer);
    
    void start();

    void stop();
    void setSuspended(boolean paused);
    void setSink(CpuUsage usage);
}
