/*
 * Runs TabMainActivity's static initialize step for the given activity when executed.
 */
package com.gardavik.livevideo.activity;

final class TabMainInitRunnable
    implements Runnable
{

    final TabMainActivity activity;

    TabMainInitRunnable(TabMainActivity tabmainactivity)
    {
        activity = tabmainactivity;
    }

    public final void run()
    {
        TabMainActivity.initialize(activity);
    }
}
