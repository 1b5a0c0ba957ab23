/*
 * Resolves GlobalConfig.serverIp with InetAddress.getByName, which may block on the network, so
 * this must run off the UI thread. For an IPv4 result it writes the dotted address into
 * GlobalConfig.currentCallId; a failed lookup is only logged.
 */
package com.gardavik.livevideo.activity;

import android.util.Log;

import com.gardavik.livevideo.GlobalConfig;

import java.net.InetAddress;
import java.net.UnknownHostException;

final class ResolveHostRunnable
    implements Runnable
{

    final TabMainActivity activity;

    ResolveHostRunnable(TabMainActivity tabmainactivity)
    {
        activity = tabmainactivity;
    }

    public final void run()
    {
        String s = (new StringBuilder("try to get the IP address of host: ")).append(GlobalConfig.serverIp).toString();
        try
        {
            byte address[] = InetAddress.getByName(GlobalConfig.serverIp).getAddress();
            // Only four-byte IPv4 results are stored; an IPv6 result leaves currentCallId
            // unchanged.
            if(address.length == 4)
            {
                // Masking with 0xff turns Java's signed bytes into 0 to 255; for example, byte -64
                // becomes 192.
                String s1 = (new StringBuilder()).append(address[0] & 0xff).append(".").append(address[1] & 0xff).append(".").append(address[2] & 0xff).append(".").append(address[3] & 0xff).toString();
                s = (new StringBuilder("host: ")).append(GlobalConfig.serverIp).append(", ip is: ").append(s1).toString();
                GlobalConfig.currentCallId = s1;
            }
            return;
        }
        catch(UnknownHostException unknownhostexception)
        {
            Log.e("TabMainActivity", (new StringBuilder("cannot get ip of host:")).append(GlobalConfig.serverIp).append(", ").append(unknownhostexception.toString()).toString());
        }
    }
}
