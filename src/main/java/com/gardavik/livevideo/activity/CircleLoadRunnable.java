/*
 * Posted to the UI thread by TabChangeListener2 before the first circle load, so the friends
 * screen shows its progress dialog.
 */
package com.gardavik.livevideo.activity;

final class CircleLoadRunnable implements Runnable
{
    CircleLoadRunnable(TabChangeListener2 tabChangeListener2)
    {
        tabListener = tabChangeListener2;
    }

    @Override
    public final void run()
    {
        tabListener.friends.showProgressDialog();
    }
    
    final TabChangeListener2 tabListener;
}
