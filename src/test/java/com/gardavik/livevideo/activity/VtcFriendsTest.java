package com.gardavik.livevideo.activity;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.ServerData;
import com.gardavik.livevideo.StandIns;
import com.gardavik.livevideo.XmppStandIns;
import com.gardavik.model.ChannelInfo;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import stubserver.LiveVideoServer;

/** The circle tab lists the user's circles, and a circle can be renamed. */
@RunWith(RobolectricTestRunner.class)
public class VtcFriendsTest {

    private static ChannelInfo circle(String name) {
        for (Object o : VtcFriends.sCircleList) {
            if (name.equals(((ChannelInfo) o).getUrl())) {
                return (ChannelInfo) o;
            }
        }
        return null;
    }

    @Test
    public void circlesAreListedAndOneIsRenamed() throws Exception {
        StandIns.start();
        StandIns.register("13980000041", "circler", "circ88");
        StandIns.loginAs(XmppStandIns.userId("13980000041", "circ88"), "circ88");

        VtcFriends friends = Robolectric.buildActivity(VtcFriends.class).setup().get();
        // what the circle tab starts (Robolectric's TabHost calls the tab listener again on every
        // setCurrentTabByTag, which the listener itself calls, so the tab is not switched here)
        new FriendListLoader(friends, (byte) 0).execute("");
        XmppStandIns.waitFor(() -> VtcFriends.sCircleList != null && circle("Fans") != null);

        // the group menu's rename: the dialog's text goes to editcirclename.do, then the list reloads
        View entry = LayoutInflater.from(friends).inflate(R.layout.titledialog, null);
        ((EditText) entry.findViewById(R.id.circletitle)).setText("Family");
        new DeleteCircleListener(friends, entry, circle("Fans").getTitle()).onClick(null, DialogInterface.BUTTON_POSITIVE);
        XmppStandIns.waitFor(() -> VtcFriends.sCircleList != null && circle("Family") != null);
        assertEquals(null, circle("Fans"));
    }

    @Test
    public void aFanIsListedUnderTheFansCircle() throws Exception {
        String fan = ServerData.loginAs("13980000045", "afan", "circ88");
        String me = ServerData.loginAs("13980000044", "fanned", "circ88");
        LiveVideoServer.store().user(fan).following.add(me);

        // the user follows no one, so the circles before Fans have no members
        VtcFriends friends = Robolectric.buildActivity(VtcFriends.class).setup().get();
        new FriendListLoader(friends, (byte) 0).execute("");
        XmppStandIns.waitFor(() -> friends.circleListView.getExpandableListAdapter() != null);
        ExpandableListAdapter circles = friends.circleListView.getExpandableListAdapter();
        int fans = VtcFriends.sCircleList.indexOf(circle("Fans"));
        assertEquals(1, circles.getChildrenCount(fans));
        assertEquals("afan", circles.getChild(fans, 0));
        assertEquals(0, circles.getChildrenCount(VtcFriends.sCircleList.indexOf(circle("Friends"))));
    }

    @Test
    public void aRenameTheServerRefusesShowsTheError() throws Exception {
        ServerData.loginAs("13980000046", "refused", "circ88");
        VtcFriends friends = Robolectric.buildActivity(VtcFriends.class).setup().get();
        // the app sends every request to its server's host and port: for this one request a
        // server that refuses with "fail" takes the stand-in's place
        LiveVideoServer.stop();
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
        refusing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, 4);
            exchange.getResponseBody().write("fail".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        refusing.start();
        try {
            View entry = LayoutInflater.from(friends).inflate(R.layout.titledialog, null);
            ((EditText) entry.findViewById(R.id.circletitle)).setText("Family");
            new DeleteCircleListener(friends, entry, "1").onClick(null, DialogInterface.BUTTON_POSITIVE);
            assertEquals(friends.getString(R.string.login_error),
                    Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        } finally {
            refusing.stop(0);
            StandIns.start();
        }
    }
}
