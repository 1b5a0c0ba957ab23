package com.gardavik.livevideo.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.StandIns;
import com.gardavik.livevideo.XmppStandIns;
import com.gardavik.livevideo.activity.FormClient;
import com.gardavik.livevideo.utils.XmppManager;
import com.gardavik.livevideo.view.PullToRefreshListView;
import com.gardavik.model.ContactEntry;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A friend made by mutual follows shows in both orders of the friend list, and in its filter; a tap opens the chat. */
@RunWith(RobolectricTestRunner.class)
public class FriendListFragmentTest {
    static final String PWD = "list88";
    static String peerId;

    @After
    public void tearDown() {
        XmppManager.disconnect();
    }

    private static ContactEntry find(List list) {
        for (Object o : list) {
            if (XmppStandIns.jid(peerId).equals(((ContactEntry) o).getJid())) {
                return (ContactEntry) o;
            }
        }
        return null;
    }

    @Test
    public void mutualFollowerIsListedInStateAndLetterOrderAndFound() throws Exception {
        String[] ids = XmppStandIns.friends("13980000011", "listme", "13980000012", "listpeer", PWD);
        peerId = ids[1];
        StandIns.loginAs(ids[0], PWD);
        XmppManager.login();
        StandIns.waitFor(() -> GlobalConfig.xmppConnection != null
                && GlobalConfig.xmppConnection.getEntry(XmppStandIns.jid(peerId)) != null);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FriendListFragment fragment = new FriendListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        XmppStandIns.waitFor(() -> find(FriendListFragment.cachedOnlineList) != null
                && find(FriendListFragment.cachedOfflineList) != null);

        ContactEntry byState = find(FriendListFragment.cachedOnlineList);
        assertEquals("vtcfriend", byState.getSection());
        assertEquals("unavailable", byState.getState());
        ContactEntry byLetter = find(FriendListFragment.cachedOfflineList);
        assertEquals("L", byLetter.getSection());
        assertEquals("listpeer", byLetter.getNickname());

        fragment.filterEdit.setText("listp");
        XmppStandIns.waitFor(() -> FriendListFragment.cachedOnlineList.size() == 1
                && find(FriendListFragment.cachedOnlineList) != null);

        // a tap on the friend's row (as the list's adapter makes it) opens the chat with that friend
        PullToRefreshListView list = fragment.listView.getWrappedList();
        int row = 0;
        while (!(list.getItemAtPosition(row) instanceof ContactEntry)) {
            row++;
        }
        assertEquals(XmppStandIns.jid(peerId), ((ContactEntry) list.getItemAtPosition(row)).getJid());
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getItemIdAtPosition(row));
        Intent chat = StandIns.nextStarted(host, FormClient.class);
        assertEquals(XmppStandIns.jid(peerId), chat.getStringExtra("USERID"));
        assertEquals("listpeer", chat.getStringExtra("nickname"));
    }

    @Test
    public void friendMadeByFollowingBackWhileOnlineIsListedByNickname() throws Exception {
        String[] ids = XmppStandIns.friends("13980000013", "backme", "13980000014", "firstfriend", PWD);
        StandIns.register("13980000015", "backpeer", PWD);
        peerId = XmppStandIns.userId("13980000015", PWD);
        stubserver.XmppPusher.flush(30000);
        StandIns.loginAs(ids[0], PWD);
        XmppManager.login();
        StandIns.waitFor(() -> GlobalConfig.xmppConnection != null
                && GlobalConfig.xmppConnection.getEntry(XmppStandIns.jid(ids[1])) != null);
        // the app's user follows first; the peer's follow back makes them friends while the app is online
        XmppStandIns.asUser(ids[0], PWD, "ajx/addbuddys.do?buddys%5B0%5D.userId=" + peerId);
        XmppStandIns.asUser("13980000015", PWD, "ajx/addbuddys.do?buddys%5B0%5D.userId=" + ids[0]);
        stubserver.XmppPusher.flush(30000);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FriendListFragment fragment = new FriendListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        XmppStandIns.waitFor(() -> find(FriendListFragment.cachedOfflineList) != null);
        assertEquals("backpeer", find(FriendListFragment.cachedOfflineList).getNickname());
    }
}
