/*
 * Posted to the UI thread by TabChangeListener2 when circles are reloaded, so the friends screen
 * shows its progress dialog while the loader runs.
 */
package com.gardavik.livevideo.activity;

final class CircleRefreshRunnable implements Runnable
{
    CircleRefreshRunnable(TabChangeListener2 tabChangeListener2)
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
