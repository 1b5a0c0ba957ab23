package com.gardavik.livevideo.fragment;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.StandIns;
import com.gardavik.livevideo.XmppStandIns;
import com.gardavik.livevideo.utils.XmppManager;
import com.gardavik.model.ContactEntry;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A friend made by mutual follows shows in both orders of the friend list, on screen in the list
 * that the sort buttons pick, and in its filter.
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

        XmppStandIns.waitFor(() -> rowShown(fragment.pullListView, "listpeer"));
        host.findViewById(R.id.radio_a_to_z_btn).performClick();
        XmppStandIns.waitFor(() -> rowShown(fragment.pullListView1, "listpeer"));

        fragment.filterEdit.setText("listp");
        XmppStandIns.waitFor(() -> FriendListFragment.cachedOnlineList.size() == 1
                && find(FriendListFragment.cachedOnlineList) != null);
    }
}
