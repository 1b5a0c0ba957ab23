/*
 * Progress dialog shown while the player buffers, with its content replaced by the player's
 * buffering layout.
 */
package com.gardavik.player;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

final class BufferingDialog extends ProgressDialog
{
    final MediaPlayer player;

    public BufferingDialog( final MediaPlayer player, final Context context ) {
        super( context );
        this.player = player;
    }

    protected final void onCreate( final Bundle bundle ) {
        super.onCreate( bundle );
        // Runs after super.onCreate so the custom layout replaces the default progress view.
        setContentView( player.bufferingLayout );
    }

    public final void setMessage( final CharSequence msg ) {
        super.setMessage( msg );
    }
}
