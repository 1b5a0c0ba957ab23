/*
 * Runs view work for the player on the thread whose Looper built the handler. Messages 0 to 3
 * apply that aspect mode, 4 shows the buffering dialog and 5 dismisses it.
 */
package com.gardavik.player;

import android.os.Handler;
import android.os.Message;

// 处理器，窗口自适应
final class MediaHandler extends Handler
{
    final MediaPlayer player;

    MediaHandler( final MediaPlayer player )
    {
        super();                                         // 构造函数
        this.player = player;
    }

    @Override
    public final void handleMessage( final Message msg ) {    // 窗口自适应
        switch( msg.what )
        {
            case 0:
            case 1:
            case 2:
            case 3:
                player.setAspectMode( msg.what );
                break;
            case 4:                 // 显示缓冲对话框
                // The null check keeps repeated prompts from stacking dialogs. Any message value
                // outside 0 to 5 is ignored.
                if( player.bufferingDialog == null )
                {
                    player.bufferingDialog = new BufferingDialog( player, player.context );
                    player.bufferingDialog.show();
                }
                break;
            case 5:                // 隐藏缓冲对话框
                if( player.bufferingDialog != null )
                {
                    player.bufferingDialog.dismiss();
                    // Clearing the field lets a later message 4 create a fresh dialog.
                    player.bufferingDialog = null;
                }
                break;
        }
        return;
    }
}
