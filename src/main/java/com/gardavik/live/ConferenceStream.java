/*
 * Conference call variant: it reports kind 2 and call type VC and skips recording when the
 * directory is created. Instead, it starts recording when stopped and finishes once the last
 * participant is removed.
 */
package com.gardavik.live;

public final class ConferenceStream extends BroadcastStream
{
    @Override
    public final int getStreamKind()
    {
        return 2;
    }

    @Override
    final String getCallType()
    {
        return "VC";
    }

    @Override
    public final void createRecordDir()
    {
    }

    @Override
    public final void onStopped()
    {
        startRecording();
    }
    
    @Override
    final void onAllParticipantsRemoved()
    {
    	finishRecording();
    }
}
