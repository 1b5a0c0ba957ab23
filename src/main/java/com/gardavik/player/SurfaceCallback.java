/*
 * Mirrors the SurfaceView's lifetime into MediaPlayer.surfaceReady. PlayerThread waits on this
 * flag, and seekFrame and setAspectMode check it; size changes are ignored.
 */
package com.gardavik.player;

import android.view.SurfaceHolder;

final class SurfaceCallback implements SurfaceHolder.Callback
{
    final MediaPlayer player;

    SurfaceCallback( final MediaPlayer player )
    {
        this.player = player;
    }

	public final void surfaceChanged( final SurfaceHolder holder, final int format, final int width, final int height ) {
	}

	public final void surfaceCreated( final SurfaceHolder holder ) {
		player.surfaceReady = true;
	}

	public final void surfaceDestroyed( final SurfaceHolder holder ) {
		player.surfaceReady = false;
	}
}
