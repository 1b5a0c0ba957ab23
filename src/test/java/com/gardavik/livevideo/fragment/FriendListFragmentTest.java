package com.gardavik.livevideo.fragment;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.StandIns;
import com.gardavik.livevideo.XmppStandIns;
import com.gardavik.livevideo.activity.FormClient;
import com.gardavik.livevideo.utils.XmppManager;
import com.gardavik.model.ContactEntry;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * A friend made by mutual follows shows in both orders of the friend list, on screen in the list
 * that the sort buttons pick, and in its filter; a tap opens the chat.
 */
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

    /** Logs the app in as userId, waits for the peer in its roster, and shows the friend list. */
    private static FriendListFragment show(String userId) throws Exception {
        StandIns.loginAs(userId, PWD);
        XmppManager.login();
        StandIns.waitFor(() -> GlobalConfig.xmppConnection != null
                && GlobalConfig.xmppConnection.getEntry(XmppStandIns.jid(peerId)) != null);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FriendListFragment fragment = new FriendListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** The name of the list's row with the nickname, where it is shown inside the window with a size; else null. */
    private static View shownName(ListView list, String nickname) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = (TextView) row.findViewById(R.id.nicknamechat);
            if (name != null && nickname.equals(name.getText().toString())
                    && name.isShown() && name.getGlobalVisibleRect(new Rect())) {
                return name;
            }
        }
        return null;
    }

    @Test
    public void mutualFollowerIsListedInStateAndLetterOrderAndFound() throws Exception {
        String[] ids = XmppStandIns.friends("13980000011", "listme", "13980000012", "listpeer", PWD);
        peerId = ids[1];
        FriendListFragment fragment = show(ids[0]);
        FragmentActivity host = fragment.getActivity();
        XmppStandIns.waitFor(() -> find(FriendListFragment.cachedOnlineList) != null
                && find(FriendListFragment.cachedOfflineList) != null);

        ContactEntry byState = find(FriendListFragment.cachedOnlineList);
        assertEquals("vtcfriend", byState.getSection());
        assertEquals("unavailable", byState.getState());
        ContactEntry byLetter = find(FriendListFragment.cachedOfflineList);
        assertEquals("L", byLetter.getSection());
        assertEquals("listpeer", byLetter.getNickname());

        XmppStandIns.waitFor(() -> shownName(fragment.pullListView, "listpeer") != null);
        host.findViewById(R.id.radio_a_to_z_btn).performClick();
        XmppStandIns.waitFor(() -> shownName(fragment.pullListView1, "listpeer") != null);
        // a touch at the friend's row on screen opens the chat with that friend
        StandIns.tapOnScreen(host, shownName(fragment.pullListView1, "listpeer"));
        Intent chat = StandIns.nextStarted(host, FormClient.class);
        assertEquals(XmppStandIns.jid(peerId), chat.getStringExtra("USERID"));
        assertEquals("listpeer", chat.getStringExtra("nickname"));

        fragment.filterEdit.setText("listp");
        XmppStandIns.waitFor(() -> FriendListFragment.cachedOnlineList.size() == 1
                && find(FriendListFragment.cachedOnlineList) != null);
    }

    @Test
    public void friendMadeByFollowingBackWhileAnotherTabShowsIsListedByNicknameOnReturn() throws Exception {
        String[] ids = XmppStandIns.friends("13980000013", "backme", "13980000014", "firstfriend", PWD);
        StandIns.register("13980000015", "backpeer", PWD);
        String backPeer = XmppStandIns.userId("13980000015", PWD);
        stubserver.XmppPusher.flush(30000);
        peerId = ids[1];
        FriendListFragment fragment = show(ids[0]);
        XmppStandIns.waitFor(() -> find(FriendListFragment.cachedOfflineList) != null);
        // another tab shows: the tab host detaches the list, as FragmentTabHost does
        fragment.getFragmentManager().beginTransaction().detach(fragment).commitNow();
        // the app's user follows first; the peer's follow back makes them friends while the app is online
        peerId = backPeer;
        XmppStandIns.asUser(ids[0], PWD, "ajx/addbuddys.do?buddys%5B0%5D.userId=" + peerId);
        XmppStandIns.asUser("13980000015", PWD, "ajx/addbuddys.do?buddys%5B0%5D.userId=" + ids[0]);
        stubserver.XmppPusher.flush(30000);
        XmppStandIns.waitFor(() -> fragment.needsReload);

        fragment.getFragmentManager().beginTransaction().attach(fragment).commitNow();
        XmppStandIns.waitFor(() -> find(FriendListFragment.cachedOfflineList) != null);
        assertEquals("backpeer", find(FriendListFragment.cachedOfflineList).getNickname());
    }

    /** The phone book: one number whose name has no letter to file it under, and one whose name has. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor numbers = new MatrixCursor(projection);
            numbers.addRow(new Object[] {"\u2606", "139 8000 0019", 0L, 19L});
            numbers.addRow(new Object[] {"Eve Neighbour", "139 8000 0020", 0L, 20L});
            return numbers;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void phoneContactWithoutALetterIsListedAsAContactToInviteBySms() throws Exception {
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        String[] ids = XmppStandIns.friends("13980000017", "bookme", "13980000018", "bookpeer", PWD);
        peerId = ids[1];
        FriendListFragment fragment = show(ids[0]);
        FragmentActivity host = fragment.getActivity();
        int[] row = {-1};
        XmppStandIns.waitFor(() -> {
            for (int i = 0; i < FriendListFragment.cachedOfflineList.size(); i++) {
                if ("13980000019".equals(((ContactEntry) FriendListFragment.cachedOfflineList.get(i)).getTelephone())) {
                    row[0] = i;
                }
            }
            return row[0] >= 0 && FriendListFragment.secondListAdapter != null;
        });
        // in letter order it keeps the phone book's section and state, and a touch at its row invites it by SMS
        ContactEntry contact = (ContactEntry) FriendListFragment.cachedOfflineList.get(row[0]);
        assertEquals("contacter", contact.getSection());
        host.findViewById(R.id.radio_a_to_z_btn).performClick();
        XmppStandIns.waitFor(() -> shownName(fragment.pullListView1, "\u2606") != null);
        StandIns.tapOnScreen(host, shownName(fragment.pullListView1, "\u2606"));
        assertEquals("smsto:13980000019", Shadows.shadowOf(host).getNextStartedActivity().getDataString());
        // one filed under its spelling is a contact to invite by SMS too
        XmppStandIns.waitFor(() -> shownName(fragment.pullListView1, "Eve Neighbour") != null);
        StandIns.tapOnScreen(host, shownName(fragment.pullListView1, "Eve Neighbour"));
        assertEquals("smsto:13980000020", Shadows.shadowOf(host).getNextStartedActivity().getDataString());
    }
}
