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
import com.gardavik.livevideo.view.PullToRefreshListView;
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

    /** Whether the list shows a row with the nickname inside the window, with a size. */
    private static boolean rowShown(ListView list, String nickname) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = (TextView) row.findViewById(R.id.nicknamechat);
            if (name != null && nickname.equals(name.getText().toString())
                    && name.isShown() && name.getGlobalVisibleRect(new Rect())) {
                return true;
            }
        }
        return false;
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

        XmppStandIns.waitFor(() -> rowShown(fragment.pullListView, "listpeer"));
        host.findViewById(R.id.radio_a_to_z_btn).performClick();
        XmppStandIns.waitFor(() -> rowShown(fragment.pullListView1, "listpeer"));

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

    /** The phone book: one number, whose name has no letter to file it under. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor numbers = new MatrixCursor(projection);
            numbers.addRow(new Object[] {"\u2606", "139 8000 0019", 0L, 19L});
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
        // in letter order it keeps the phone book's section and state, and a tap invites it by SMS
        ContactEntry contact = (ContactEntry) FriendListFragment.cachedOfflineList.get(row[0]);
        assertEquals("contacter", contact.getSection());
        View view = FriendListFragment.secondListAdapter.getView(row[0], null, fragment.pullListView1);
        fragment.pullListView1.performItemClick(view, row[0], 0);
        assertEquals("smsto:13980000019", Shadows.shadowOf(host).getNextStartedActivity().getDataString());
    }
}
