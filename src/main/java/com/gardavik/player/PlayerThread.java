/*
 * Runs one player action off the calling thread: mode 0 starts playback, 1 pauses and 2 resumes.
 * When the stream has video, each mode first spins until the surface is ready.
 */
package com.gardavik.player;

final class PlayerThread extends Thread
{
    final MediaPlayer player;
    private int mode = 0;

    public PlayerThread( final MediaPlayer player, int mode ) {
        super();
        this.player = player;
        this.mode = mode;
    }

    @Override
    public final void run() {

        switch( mode )
        {
            case 0:                                           // 正常播放
            {
                // Busy-waits on the volatile surfaceReady. Audio-only players (videoFlag 0) skip
                // the wait.
                while( player.videoFlag  != 0 && !player.surfaceReady )
                    ;
                // Set before the native calls, so guarded MediaPlayer controls reach native code
                // from this point on.
                player.nativeStarted = true;
                player.paused = false;
                // 0 for non-RTSP, 2 for RTSP with TCP transport, 1 for other RTSP.
                final int rtsp = player.rtsp ? player.isTcpTransport() ? 2 : 1 : 0;
                player.nativeSetMediaPlayerCallback();
                player.nativePlayerInit( rtsp, player.audioFlag, player.videoFlag, player.getTotalDuration(), player.surface, player.pushBuffers ? 1 : 0 );
                player.nativePlayerMain( player.url );
            }
            break;
            case 1:
            {
                while( player.videoFlag != 0 && !player.surfaceReady )
                    ;
                player.nativePlayerPause( 1 );
                player.paused = true;
            }
            break;
            case 2:
            {
                while( player.videoFlag != 0 && !player.surfaceReady )
                    ;
                player.nativePlayerResume();
                player.paused = false;
            }
            break;
        }
    }
}
