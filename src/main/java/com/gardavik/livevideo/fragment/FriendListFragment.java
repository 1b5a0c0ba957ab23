/*
 * Shows the user's friends in two sticky-header lists: one ordered by presence with unread chats
 * first, and one grouped by spelled initial letter. onCreate sets the static uiHandler and the
 * active flag, so sendUiMessage posts events only while a fragment is alive. onCreateView inflates
 * the layout once, wires the tab buttons, pull-to-refresh lists, side bar and search box, then
 * starts a background load. The two list builders merge the live XMPP roster with phone contacts
 * that the server matched by number. When no roster is available they fall back to rows stored per
 * owner in two greenDAO tables, which saveFriendsToDb writes.
 */
package com.gardavik.livevideo.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.adapter.ChatListAdapter;
import com.gardavik.livevideo.config.AppConfig;
import com.gardavik.livevideo.utils.cache.CacheExpiry;
import com.gardavik.livevideo.utils.cache.CacheUtils;
import com.gardavik.livevideo.view.ClearEditText;
import com.gardavik.livevideo.view.PullToRefreshListView;
import com.gardavik.livevideo.view.SideBar;
import com.gardavik.model.ContactEntry;
import com.gardavik.image.ContactHelper;
import com.gardavik.contacts.ContactLoader;
import com.gardavik.http.AuthHttpClient;

import de.greenrobot.dao.Friend;
import de.greenrobot.dao.FriendDao;
import de.greenrobot.dao.FriendStateDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class FriendListFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Static lists shared by every instance of this fragment; clearCaches empties both.
     */
    static ArrayList cachedOnlineList = new ArrayList();
    static ArrayList cachedOfflineList = new ArrayList();
    /**
     * True from onCreate until onDestroy; while it is false, sendUiMessage drops events instead of
     * posting them to a handler bound to a destroyed fragment.
     */
    public static boolean active = false;
    public static boolean pendingRefresh = false;
    View rootView;
    LinearLayout topRadioGroup;
    LinearLayout aToZLayout;
    LinearLayout statesLayout;
    LinearLayout searchControlLayout;
    Button aToZBtn;
    Button statesBtn;
    Button searchControlBtn;
    StickyListHeadersListView listView;
    StickyListHeadersListView listView1;
    PullToRefreshListView pullListView;
    PullToRefreshListView pullListView1;
    Boolean isLoading = Boolean.valueOf(false);
    Vector messageQueue = new Vector();

    public static ChatListAdapter listAdapter;
    public static ChatListAdapter secondListAdapter;

    ContactHelper contactHelper;
    Button cancelBtn;
    SideBar sideBar;
    //contacts or states
    int currentTab = 0;
    GetDataTask currentTask = null;
    /**
     * Read by onResume: when true, both tabs are reloaded by fresh tasks and the flag is cleared.
     * onCreateView clears it as well, because it starts its own load.
     */
    boolean needsReload = false;
    LinearLayout direct_broadcast_layout;
    RelativeLayout direct_broadcast_start_layout;
    RelativeLayout direct_broadcast_stop_layout;
    RelativeLayout inviteLayout;

    /**
     * Each listener receives this fragment when it is constructed, and one instance of each is
     * shared by every view it is attached to.
     */
    private View.OnFocusChangeListener focusListener = new SearchFocusListener(this);
    TextWatcher filterTextWatcher = new SearchTextWatcher(this);
    RelativeLayout filterLayout;
    ClearEditText filterEdit;
    ArrayList sourceList = new ArrayList();
    ArrayList sourceStateList = new ArrayList();
    private View.OnClickListener clickListener = new ActionClickListener(this);
    private PullToRefreshListView.OnRefreshListener refreshListener = new PullRefreshListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new FriendItemClickListener(this);


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view tree is built once and kept in rootView. Later calls reuse it, so list contents
        // and listeners survive the fragment being shown again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.comm_fragment, container, false);
            topRadioGroup = (LinearLayout) rootView.findViewById(R.id.sort_radioGroup);
            aToZLayout = (LinearLayout) rootView.findViewById(R.id.radio_a_to_z_layout);
            aToZBtn = (Button) rootView.findViewById(R.id.radio_a_to_z_btn);
            aToZLayout.setOnClickListener(clickListener);
            aToZBtn.setOnClickListener(clickListener);
            statesLayout = (LinearLayout) rootView.findViewById(R.id.radio_states_layout);
            statesBtn = (Button) rootView.findViewById(R.id.radio_states_btn);
            statesLayout.setOnClickListener(clickListener);
            statesBtn.setOnClickListener(clickListener);
            searchControlLayout = (LinearLayout) rootView.findViewById(R.id.search_control_layout);
            searchControlBtn = (Button) rootView.findViewById(R.id.search_control_btn);
            searchControlLayout.setOnClickListener(clickListener);
            searchControlBtn.setOnClickListener(clickListener);
            sideBar = (SideBar) rootView.findViewById(R.id.sidrbar);
            TextView dialog = (TextView) rootView.findViewById(R.id.dialog);
            sideBar.setTextView(dialog);

            cancelBtn = (Button)rootView.findViewById(R.id.btn_cancel);

            cancelBtn.setOnClickListener(clickListener);


            listView = (StickyListHeadersListView) rootView.findViewById(R.id.list);
            listView.setOnItemClickListener(this);
            listView.setDrawingListUnderStickyHeader(true);
            listView.setAreHeadersSticky(true);
            listView1 = (StickyListHeadersListView) rootView.findViewById(R.id.list1);
            listView1.setOnItemClickListener(this);
            listView1.setDrawingListUnderStickyHeader(true);
            listView1.setAreHeadersSticky(true);
            // Only the current tab's list is visible. INVISIBLE rather than GONE keeps the other
            // list laid out and taking its space.
            if (currentTab == 0) {
                listView.setVisibility(View.VISIBLE);
                listView1.setVisibility(View.INVISIBLE);
            } else {
                listView.setVisibility(View.INVISIBLE);
                listView1.setVisibility(View.VISIBLE);
            }

            direct_broadcast_layout = (LinearLayout) rootView.findViewById(R.id.direct_broadcast_layout);
            direct_broadcast_start_layout = (RelativeLayout) rootView.findViewById(R.id.direct_broadcast_start_layout);
            direct_broadcast_stop_layout = (RelativeLayout) rootView.findViewById(R.id.direct_broadcast_stop_layout);

            direct_broadcast_layout.setOnClickListener(clickListener);
            direct_broadcast_start_layout.setOnClickListener(clickListener);
            direct_broadcast_stop_layout.setOnClickListener(clickListener);

            // Each sticky-header list wraps a PullToRefreshListView. Both wrapped lists get the
            // same refresh listener and the same item listener, and scrolling cache is switched
            // off on each.
            pullListView = listView.getWrappedList();
            pullListView.setScrollingCacheEnabled(false);
            pullListView.setonRefreshListener(refreshListener);
            pullListView1 = listView1.getWrappedList();
            pullListView1.setScrollingCacheEnabled(false);
            pullListView1.setonRefreshListener(refreshListener);
            pullListView.setOnItemClickListener(itemClickListener);
            pullListView1.setOnItemClickListener(itemClickListener);

            inviteLayout = (RelativeLayout) rootView.findViewById(R.id.guide_invitation_layout);
            Button invite_dismiss_btn = (Button) rootView.findViewById(R.id.guide_invitation_confirm);
            invite_dismiss_btn.setOnClickListener(clickListener);
            TextView guide_panel_desc = (TextView) rootView.findViewById(R.id.guide_invitation_text);
            guide_panel_desc.setMovementMethod(LinkMovementMethod.getInstance());
            CharSequence text = guide_panel_desc.getText();
            // Only a Spannable text can carry URLSpans; plain text is left untouched.
            if (text instanceof Spannable) {
                int end = text.length();
                Spannable sp = (Spannable) guide_panel_desc.getText();
                URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
                // The copy starts with no spans, so the original URLSpans no longer open links and
                // only the spans added below remain.
                SpannableStringBuilder textBuilder = new SpannableStringBuilder(text);
                textBuilder.clearSpans();
                // replace each link with a clickable span plus a colored span
                for (URLSpan url : urls) {

                    SearchPersonSpan searchPersonSpan = new SearchPersonSpan(this, url.getURL());
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.orange_custom));
                    // The click span leaves out the first and last character of each link, while
                    // the color covers all of it. For example, a link spanning 10–20 becomes
                    // clickable over 11–19 and colored over 10–20.
                    textBuilder.setSpan(searchPersonSpan, sp.getSpanStart(url) + 1, sp.getSpanEnd(url) - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textBuilder.setSpan(foregroundColorSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                guide_panel_desc.setText(textBuilder);
            }
            sideBar.setOnTouchingLetterChangedListener(new SideBarLetterListener(this));


            filterLayout = (RelativeLayout) rootView.findViewById(R.id.filter_layout);
            filterLayout.setOnClickListener(clickListener);
            filterEdit = (ClearEditText) rootView.findViewById(R.id.filter_edit);
            filterEdit.setOnFocusChangeListener(focusListener);
            filterEdit.addTextChangedListener(filterTextWatcher);

            // The thread pool executor lets this load run alongside other AsyncTasks instead of
            // queuing on the serial default executor. The sorted load is posted 500 ms later on
            // uiHandler, which already exists because onCreate always runs before onCreateView.
            new LoadFriendsTask(this, 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            uiHandler.postDelayed(new LoadSortedFriendsRunnable(this), 500);

            needsReload = false;

        } else {
            // A View can have only one parent, and adding one that is still attached throws. The
            // cached root is therefore detached from its previous container before it is returned
            // for re-attachment.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public final void onDestroy() {
        // From here on, sendUiMessage no longer reaches this fragment's handler.
        active = false;
        super.onDestroy();

    }

    /**
     * Because the lists are static, clearing them affects every instance of the fragment.
     */
    public static void clearCaches() {
        cachedOnlineList.clear();
        cachedOfflineList.clear();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contactHelper = ContactHelper.getInstance();
        // The static uiHandler is replaced each time a fragment is created, so sendUiMessage
        // always posts to the newest instance.
        uiHandler = new XmppMessageHandler(this);
        active = true;

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
    }

    /**
     * Can be called without an instance. The message is taken from Android's message pool and
     * handled on the handler's looper; it is dropped while active is false.
     */
    public static void sendUiMessage(int eventId) {
        if (active) {
            Message msg = Message.obtain();
            msg.what = eventId;
            uiHandler.sendMessage(msg);
        }
    }

    /**
     * Static so that sendUiMessage can reach it; it stays null until the first onCreate.
     */
    static Handler uiHandler = null;
    public ProgressDialog loadingDialog;


    /**
     * Contact pair shared across instances. loadFriendsSortedByName fills it and reuses it when
     * asked to use the cache.
     */
    static FriendListPair cachedPairOfFriendLists;

    @Override
	public final void onPause() {
		super.onPause();

        // While the fragment is paused, the lists are reloaded on a plain background thread rather
        // than on the UI thread.
        new Thread(
                new ReloadListsRunnable(this)
        ).start();

        // friendListPaused is set false here and true in onResume, so it is true while the
        // fragment is resumed.
        GlobalConfig.friendListPaused = false;
	}

	@Override
	public final void onResume() {
		super.onResume();
        GlobalConfig.friendListPaused = true;
        // Each tab, 0 and 1, gets its own GetDataTask on the thread pool, so the two reloads run
        // in parallel.
        if (needsReload){
        	new GetDataTask(this, 0, false, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        	new GetDataTask(this, 1, false, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        	needsReload = false;
        }
	}


    /**
     * Reads the saved friends of the user whose username is stored in preferences. Tab 0 reads the
     * FriendState table and any other value reads the Friend table, in both cases filtered by
     * OWNER_ID. Columns are looked up by Friend property names for both tables, and rows come back
     * in the database's own order.
     */
    static ArrayList loadFriendsFromDb(int currentTab, int min) {

        ArrayList ml = new ArrayList();
        SharedPreferences sp = (SharedPreferences) AppConfig.getSharedValue(6);
        String userId = sp.getString("username_title", "");
        SQLiteDatabase db = de.greenrobot.dao.DbHelper.getHelper(GlobalConfig.getInstance()).getReadableDatabase();
        de.greenrobot.dao.DaoMaster daoMaster = new de.greenrobot.dao.DaoMaster(db);
        de.greenrobot.dao.DaoSession daoSession = daoMaster.newSession();
        FriendDao friendDao = daoSession.getFriendDao();
        FriendStateDao friendStateDao = daoSession.getFriendStateDao();
        String userName = de.greenrobot.dao.FriendDao.Properties.Nickname.columnName;
        String friendId = de.greenrobot.dao.FriendDao.Properties.FriendId.columnName;
        String icon = de.greenrobot.dao.FriendDao.Properties.HeadPic.columnName;
        String section = de.greenrobot.dao.FriendDao.Properties.Section.columnName;
        String state = de.greenrobot.dao.FriendDao.Properties.State.columnName;
        String selection = "OWNER_ID=?";
        String[] selectionArgs = { userId };
        Cursor cursor = null;
        if (currentTab == 0) {
            cursor = db.query(friendStateDao.getTablename(), friendDao.getAllColumns(), selection, selectionArgs, null, null, null);
        } else {
            cursor = db.query(friendDao.getTablename(), friendDao.getAllColumns(), selection, selectionArgs, null, null, null);
        }

        int empties = 0;
        // The counter is checked only after moveToNext succeeds. With min 5000, rows 1 to 5000
        // become entries and the loop stops on the 5001st. With min 0, no row is read.
        while (cursor.moveToNext() && empties++ < min) {
            int friendIdIndex = cursor.getColumnIndex(friendId);
            int userNameIndex = cursor.getColumnIndex(userName);
            int iconIndex = cursor.getColumnIndex(icon);
            int sectionIndex = cursor.getColumnIndex(section);
            int stateIndex = cursor.getColumnIndex(state);

            String friendNickname = cursor.getString(userNameIndex);
            String friend_id = cursor.getString(friendIdIndex);
            String friendAvatarUrl = cursor.getString(iconIndex);
            String friendSection = cursor.getString(sectionIndex);
            String friendState = cursor.getString(stateIndex);
            ContactEntry ce = new ContactEntry(friend_id, friendNickname, null, friendAvatarUrl, null, null, null);
            // A null section defaults to vtcfriend and a null state to unavailable, the same
            // values the roster code gives an offline friend.
            ce.setSection(friendSection != null ? friendSection : "vtcfriend");
            ce.setState(friendState != null ? friendState : "unavailable");
            ml.add(ce);
        }
        cursor.close();
        return ml;
    }
    /**
     * Splits the phone's contacts by what the server reports for each phone number. With cache
     * true, only the cached reply is read. Otherwise every number is posted, and a successful
     * reply is cached; if the request fails, the cached reply is used instead. The first list of
     * the returned pair holds contacts that are not mutual fans and the second holds mutual fans;
     * both contain the loaded contact objects, changed in place.
     */
    private static FriendListPair loadSortedContactLists(Context context, boolean cache) {
        ArrayList<ContactEntry> mLdReadFriends = ContactLoader.loadContacts(context);
        ArrayList<ContactEntry> onlineList = new ArrayList<ContactEntry>();
        ArrayList<ContactEntry> offlineList = new ArrayList<ContactEntry>();
        String dest = AppConfig.getSharedValue(21) + "ajx/checkAddressUser.do";
        String result = null;
            if (cache)
            result = CacheUtils.readCache(dest, CacheExpiry.CONFIG_CACHE_NO_TIMEOUT);
            else {
            SharedPreferences sp = (SharedPreferences) AppConfig.getSharedValue(6);
            String userId = sp.getString("username_title", "");

            HttpPost httpPost = new HttpPost(dest);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("user.userId", userId));
                // Numbers are sent as indexed form fields, friends[0].telephone,
                // friends[1].telephone and so on, in the order the contacts were loaded. The reply
                // is matched back to the contacts by that same index.
                for (int i = 0; i < mLdReadFriends.size(); i++) {
                nameValuePairs.add(new BasicNameValuePair(
                        "friends[" + i + "].telephone", mLdReadFriends.get(i).getTelephone()));
            }
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
                HttpEntity entity = AuthHttpClient.getInstance().execute(httpPost)
                        .getEntity();
                // The trimmed body is cached under the request URL, which is also the key that
                // both cache reads use.
                result = EntityUtils.toString(entity).trim();
                CacheUtils.writeCache(result, dest);
            } catch (Exception e) {
                e.printStackTrace();
                result = CacheUtils.readCache(dest, CacheExpiry.CONFIG_CACHE_NO_TIMEOUT);
            }

		}
            // When there is neither a reply nor a cached copy, every contact goes into the first
            // list, marked as unregistered and not a mutual fan.
            if (result == null) {
            onlineList.addAll(mLdReadFriends);
                for (int i = 0; i < onlineList.size(); i++) {
                onlineList.get(i).setRegistered(false);
                onlineList.get(i).setMutualFan(false);
            }
        } else {
            try {
                JSONObject json = new JSONObject(result);
                JSONArray jsonArr = json.getJSONArray("friends");
                    // Reply item i is paired with contact i, so the reply must follow the request
                    // order. j and k count the entries added to the second and first list, so
                    // get(j) and get(k) address the contact just added. A reply longer than the
                    // contact list throws and reaches the fallback below.
                    for (int i = 0, j = 0, k = 0; i < jsonArr.length(); i++) {
                    JSONObject object = (JSONObject) jsonArr.opt(i);
                    String state = object.optString("state");
                    String isBiFans = object.optString("isBiFans");
                    String userId = object.optString("userId");
                        // An isBiFans value of "1" sends the contact to the second list as a
                        // registered mutual fan.
                        if (isBiFans != null && isBiFans.equals("1")) {
                        offlineList.add(mLdReadFriends.get(i));
                        offlineList.get(j).setMutualFan(true);
                        offlineList.get(j).setRegistered(true);
                        offlineList.get(j).setUserId(userId);
                        j++;
                    } else {
                        onlineList.add(mLdReadFriends.get(i));
                        onlineList.get(k).setMutualFan(false);
                        onlineList.get(k).setUserId(userId);
                            // optString returns an empty string, not null, for a missing key. A
                            // missing state therefore counts as registered; only "0" marks a
                            // contact as unregistered.
                            if (state != null && !state.equals("0")) {
                            // in system
                            onlineList.get(k).setRegistered(true);
                        } else {
                            onlineList.get(k).setRegistered(false);
                        }
                        k++;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any parse failure throws away partial results and falls back to the same
                // all-unregistered first list used when there is no reply.
                onlineList.clear();
                offlineList.clear();
                    for (int i = 0; i < mLdReadFriends.size(); i++) {
                    onlineList.add(mLdReadFriends.get(i));
                    onlineList.get(i).setRegistered(false);
                    onlineList.get(i).setMutualFan(false);
                }
            }
        }
        FriendListPair sortedFriendPair = new FriendListPair(onlineList, offlineList);
        return sortedFriendPair;
	}

    /**
     * Builds the presence-ordered list when the XMPP roster has entries. The order is: unread
     * chats, then the remaining roster friends in presence order, then non-mutual contacts, with
     * the service entry on top. Mutual-fan contacts lend their phone number and name to the
     * matching roster friend. The contact pair is fetched on every call, and useCache only decides
     * whether the server is asked. Without a connection or roster entries, the method returns up
     * to 5000 rows from the FriendState table.
     */
    ArrayList loadFriendsSortedByState(boolean useCache) {
        ArrayList<ContactEntry> rosterFriends = new ArrayList<ContactEntry>();
        ArrayList<ContactEntry> unreadFriends = new ArrayList<ContactEntry>();
        ArrayList<ContactEntry> otherFriends = new ArrayList<ContactEntry>();
        if (GlobalConfig.xmppConnection != null && GlobalConfig.xmppConnection.getEntries().size() > 0) {
            // the service account is kept apart and put on top at the end
            ContactEntry serviceEntry = null;
            for (org.jivesoftware.smack.RosterEntry rosterEntry : GlobalConfig.xmppConnection.getEntries()) {
                // the roster item's avatar and two more fields: Smack 3.2.1's RosterEntry has none of them
                ContactEntry entry = new ContactEntry(rosterEntry.getUser(), rosterEntry.getName(), null, null,
                        null, null, GlobalConfig.xmppConnection);
                // An entry is recognised by the exact nickname VTC365 and gets state service and
                // section ?.
                if (entry.getNickname().equals("VTC365")) {
                    entry.setState("service");
                    entry.setSection("?");
                    serviceEntry = entry;
                    continue;
                }
                String jid = rosterEntry.getUser();
                String presence = GlobalConfig.xmppConnection.getPresence(jid).toString();
                // a presence text starting with "un" means unavailable
                if (presence != null && !presence.substring(0, 2).equals("un")) {
                    if (presence.length() > 10) {
                        // The mode is read from two characters past the last colon. For a text
                        // such as "available: away" this yields "away". Texts of 10 characters or
                        // fewer count as plain available.
                        String mode = presence.substring(presence.lastIndexOf(":") + 2);
                        // xa maps to busy. Any mode other than xa, away or dnd maps to available.
                        if (mode.trim().equals("xa")) {
                            entry.setSection("vtcfriend");
                            entry.setState("busy");
                        } else if (mode.trim().equals("away")) {
                            entry.setSection("vtcfriend");
                            entry.setState("away");
                        } else if (mode.trim().equals("dnd")) {
                            entry.setSection("vtcfriend");
                            entry.setState("dnd");
                        } else {
                            entry.setState("available");
                            entry.setSection("vtcfriend");
                        }
                    } else {
                        entry.setSection("vtcfriend");
                        entry.setState("available");
                    }
                } else {
                    entry.setSection("vtcfriend");
                    entry.setState("unavailable");
                }
                // An unread count above zero overrides the section with @, which later moves these
                // friends to the top.
                Integer unreadCount = (Integer) GlobalConfig.unReadMessageMap.get(jid);
                if (unreadCount != null && unreadCount.intValue() > 0) {
                    entry.setSection("@");
                }
                rosterFriends.add(entry);
            }
            FriendListPair contactPair = loadSortedContactLists(GlobalConfig.getInstance(), useCache);
            List mutualContacts = contactPair.getSecondList();
            for (int i = 0; i < mutualContacts.size(); i++) {
                String telephone = ((ContactEntry) mutualContacts.get(i)).getTelephone();
                String contactUserId = ((ContactEntry) mutualContacts.get(i)).getFriendId();
                String contactName = ((ContactEntry) mutualContacts.get(i)).getNickname();
                for (int j = 0; j < rosterFriends.size(); j++) {
                    ContactEntry friend = rosterFriends.get(j);
                    String friendJid = friend.getFriendId();
                    // The part of the roster JID before @ is compared with the contact's friend
                    // id; for 1001@host, the compared value is 1001. A match copies the contact's
                    // phone number and name onto the roster entry and records its roster name.
                    String friendUser = friendJid.substring(0, friendJid.indexOf("@"));
                    String friendName = friend.getNickname();
                    if (contactUserId != null && friendUser != null && contactUserId.equals(friendUser)) {
                        friend.setTelephone(telephone);
                        friend.setContactName(contactName);
                        rosterFriends.get(j).setRosterName(friendName);
                    }
                }
            }
            // Collections.sort is stable, so after the split below, the friends without unread
            // chats keep the PresenceComparator order.
            Collections.sort(rosterFriends, new PresenceComparator(this));
            // friends with unread messages go first
            for (int i = 0; i < rosterFriends.size(); i++) {
                ContactEntry friend = rosterFriends.get(i);
                String section = friend.getSection();
                if (section != null && section.equals("@")) {
                    unreadFriends.add(friend);
                } else {
                    otherFriends.add(friend);
                }
            }
            Collections.sort(unreadFriends, new RecentMessageComparator(this));
            List contacts = contactPair.getFirstList();
            // Non-mutual contacts get state and section contacter. PinnedFirstComparator orders
            // them before they are appended after all roster friends.
            for (int i = 0; i < contacts.size(); i++) {
                ((ContactEntry) contacts.get(i)).setState("contacter");
                ((ContactEntry) contacts.get(i)).setSection("contacter");
            }
            Collections.sort(contacts, new PinnedFirstComparator(this));
            unreadFriends.addAll(otherFriends);
            unreadFriends.addAll(contacts);
            if (serviceEntry != null) {
                unreadFriends.add(0, serviceEntry);
            }
        } else {
            // With no live roster, the method falls back to the saved FriendState rows, capped at
            // 5000.
            unreadFriends = loadFriendsFromDb(0, 5000);
        }
        return unreadFriends;
    }

    /**
     * Replaces one table's contents with the given list: tab 1 writes the Friend table and any
     * other value the FriendState table, matching loadFriendsFromDb. deleteAll empties the whole
     * table before the inserts, and each row is stored with the current username as owner and a
     * null id. Callers that also hold DbHelper.lock cannot interleave with the delete and inserts,
     * and the database is closed before the lock is released.
     */
    static void saveFriendsToDb(int tab, ArrayList friends) {
        String userId = ((SharedPreferences) AppConfig.getSharedValue(6)).getString("username_title", "");
        synchronized (de.greenrobot.dao.DbHelper.lock) {
            SQLiteDatabase db = de.greenrobot.dao.DbHelper.getHelper(GlobalConfig.getInstance()).getWritableDatabase();
            de.greenrobot.dao.DaoSession daoSession = new de.greenrobot.dao.DaoMaster(db).newSession();
            if (tab == 1) {
                FriendDao friendDao = daoSession.getFriendDao();
                friendDao.deleteAll();
                for (int i = 0; i < friends.size(); i++) {
                    ContactEntry entry = (ContactEntry) friends.get(i);
                    friendDao.insert(new Friend(null, userId, entry.getFriendId(), entry.getNickname(),
                            entry.getSection(), entry.getState(), entry.getHeadPic()));
                }
            } else {
                FriendStateDao friendStateDao = daoSession.getFriendStateDao();
                friendStateDao.deleteAll();
                for (int i = 0; i < friends.size(); i++) {
                    ContactEntry entry = (ContactEntry) friends.get(i);
                    friendStateDao.insert(new de.greenrobot.dao.FriendState(null, userId, entry.getFriendId(), entry.getNickname(),
                            entry.getSection(), entry.getState(), entry.getHeadPic()));
                }
            }
            db.close();
        }
    }

    /**
     * Builds the letter-grouped list from the roster, keeping only entries whose name spells to a
     * non-empty string. The contact pair is kept in the static cachedPairOfFriendLists. With
     * useCache true, an existing pair is reused without touching the cache file or the server;
     * with useCache false, it is always fetched again from the server. Without a roster, the
     * method returns up to 5000 rows from the Friend table.
     */
    ArrayList loadFriendsSortedByName(boolean useCache) {
        ArrayList<ContactEntry> rosterFriends = new ArrayList<ContactEntry>();
        ArrayList<ContactEntry> unreadFriends = new ArrayList<ContactEntry>();
        ArrayList<ContactEntry> otherFriends = new ArrayList<ContactEntry>();
        if (GlobalConfig.xmppConnection != null && GlobalConfig.xmppConnection.getEntries().size() > 0) {
            // the service account is kept apart and put on top at the end
            ContactEntry serviceEntry = null;
            for (org.jivesoftware.smack.RosterEntry rosterEntry : GlobalConfig.xmppConnection.getEntries()) {
                // the roster item's avatar and two more fields: Smack 3.2.1's RosterEntry has none of them
                ContactEntry entry = new ContactEntry(rosterEntry.getUser(), rosterEntry.getName(), null, null,
                        null, null, GlobalConfig.xmppConnection);
                if (entry.getNickname().equals("VTC365")) {
                    entry.setState("service");
                    entry.setSection("?");
                    serviceEntry = entry;
                    continue;
                }
                String jid = rosterEntry.getUser();
                String presence = GlobalConfig.xmppConnection.getPresence(jid).toString();
                // a presence text starting with "un" means unavailable
                if (presence != null && !presence.substring(0, 2).equals("un")) {
                    if (presence.length() > 10) {
                        String mode = presence.substring(presence.lastIndexOf(":") + 2);
                        if (mode.trim().equals("xa")) {
                            entry.setState("busy");
                        } else if (mode.trim().equals("away")) {
                            entry.setState("away");
                        } else if (mode.trim().equals("dnd")) {
                            entry.setState("dnd");
                        } else {
                            entry.setState("available");
                        }
                    } else {
                        entry.setState("available");
                    }
                } else {
                    entry.setState("unavailable");
                }
                // The section comes from the first spelled letter: @ for unread chats, the letter
                // itself for A–Z, otherwise #. For example, a spelling of zhang gives Z and 3abc
                // gives #. Entries with a null or empty spelling are dropped.
                String spelling = ContactHelper.getSpelling(rosterEntry.getName());
                if (spelling != null && spelling.length() != 0) {
                    String firstLetter = spelling.substring(0, 1).toUpperCase();
                    Integer unreadCount = (Integer) GlobalConfig.unReadMessageMap.get(rosterEntry.getUser());
                    if (unreadCount != null && unreadCount.intValue() > 0) {
                        entry.setSection("@");
                    } else if (firstLetter.matches("[A-Z]")) {
                        entry.setSection(firstLetter.toUpperCase());
                    } else {
                        entry.setSection("#");
                    }
                    rosterFriends.add(entry);
                }
            }
            GlobalConfig config = GlobalConfig.getInstance();
            if (cachedPairOfFriendLists == null || !useCache) {
                cachedPairOfFriendLists = loadSortedContactLists(config, useCache);
            }
            FriendListPair contactPair = cachedPairOfFriendLists;
            List mutualContacts = contactPair.getSecondList();
            for (int i = 0; i < mutualContacts.size(); i++) {
                String telephone = ((ContactEntry) mutualContacts.get(i)).getTelephone();
                String contactUserId = ((ContactEntry) mutualContacts.get(i)).getFriendId();
                String contactName = ((ContactEntry) mutualContacts.get(i)).getNickname();
                for (int j = 0; j < rosterFriends.size(); j++) {
                    ContactEntry friend = rosterFriends.get(j);
                    String friendJid = friend.getFriendId();
                    String friendUser = friendJid.substring(0, friendJid.indexOf("@"));
                    String section = friend.getSection();
                    String friendName = friend.getNickname();
                    if (contactUserId != null && friendUser != null && contactUserId.equals(friendUser)) {
                        rosterFriends.get(j).setTelephone(telephone);
                        rosterFriends.get(j).setContactName(contactName);
                        rosterFriends.get(j).setRosterName(friendName);
                        // For a matched friend, the first spelled letter of the contact name
                        // replaces a letter section, but @ and # sections are kept. This letter is
                        // not checked against A–Z.
                        String contactSpelling = ContactHelper.getSpelling(contactName);
                        if (contactSpelling != null && contactSpelling.length() != 0) {
                            String firstLetter = contactSpelling.substring(0, 1).toUpperCase();
                            if (!section.equals("@") && !section.equals("#")) {
                                rosterFriends.get(j).setSection(firstLetter);
                            }
                        }
                    }
                }
            }
            // friends with unread messages go first
            for (int i = 0; i < rosterFriends.size(); i++) {
                ContactEntry friend = rosterFriends.get(i);
                String section = friend.getSection();
                if (section != null && section.equals("@")) {
                    unreadFriends.add(friend);
                } else {
                    otherFriends.add(friend);
                }
            }
            Collections.sort(unreadFriends, new RecentMessageTimeComparator(this));
            List contacts = contactPair.getFirstList();
            for (int i = 0; i < contacts.size(); i++) {
                ContactEntry contact = (ContactEntry) contacts.get(i);
                String spelling = ContactHelper.getSpelling(contact.getNickname());
                if (spelling != null && spelling.length() != 0) {
                    // Non-mutual contacts get the whole uppercased spelling as their section, not
                    // just its first letter; a spelling of liming gives LIMING. Contacts with an
                    // empty spelling keep their section and state.
                    if (spelling.substring(0, 1).toUpperCase().matches("[A-Z]")) {
                        contact.setSection(spelling.toUpperCase());
                    } else {
                        contact.setSection("#");
                    }
                    contact.setState("contacter");
                }
            }
            unreadFriends.addAll(otherFriends);
            unreadFriends.addAll(contacts);
            // This final sort decides the order of the merged list. Because it is stable, the
            // unread-first and append order survive only among items that SectionKeyComparator
            // treats as equal. The service entry is added after the sort, so it stays first.
            Collections.sort(unreadFriends, new SectionKeyComparator(this));
            if (serviceEntry != null) {
                unreadFriends.add(0, serviceEntry);
            }
        } else {
            unreadFriends = loadFriendsFromDb(1, 5000);
        }
        return unreadFriends;
    }

    /**
     * Colors only the given tab and leaves the other one as it is, so resetTabs is what clears the
     * previous highlight. Values other than 0 and 1 change nothing.
     */
    void highlightTab(int tab) {
        switch (tab) {
            case 0:
                aToZBtn.setTextColor(getResources().getColor(R.color.white));
                aToZBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_tab_selected));
                break;
            case 1:
                statesBtn.setTextColor(getResources().getColor(R.color.white));
                statesBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_tab_selected));
                break;
            default:
                break;
        }
    }

    /**
     * The guide_invite_friend preference defaults to true, so the guide shows until that
     * preference is stored as false. Only the first pull list is swapped with the guide.
     */
    void showInviteGuideIfNeeded() {
        if (((SharedPreferences) AppConfig.getSharedValue(6)).getBoolean("guide_invite_friend", true)) {
            inviteLayout.setVisibility(View.VISIBLE);
            pullListView.setVisibility(View.GONE);
        } else {
            inviteLayout.setVisibility(View.GONE);
            pullListView.setVisibility(View.VISIBLE);
        }
    }

    // An empty list shows the invite guide in its place.
    void showEmptyHint() {
        inviteLayout.setVisibility(View.VISIBLE);
        pullListView.setVisibility(View.GONE);
    }

    // Message 2 outside a call comes when the network is down: the pull-down refresh is closed.
    void showRecordingDlg() {
        pullListView.onRefreshComplete();
        pullListView1.onRefreshComplete();
    }

    /**
     * Reverses showEmptyHint; only the first pull list is shown again.
     */
    void hideInviteGuide() {
        inviteLayout.setVisibility(View.GONE);
        pullListView.setVisibility(View.VISIBLE);
    }

    /**
     * Uses the search box's window token and acts only when the input method manager reports
     * itself active.
     */
    void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(filterEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Returns both tab buttons to gray with no background; call it before highlightTab to select a
     * single tab.
     */
    void resetTabs() {
        aToZBtn.setTextColor(getResources().getColor(R.color.darkgray));
        aToZBtn.setBackgroundDrawable(null);
        statesBtn.setTextColor(getResources().getColor(R.color.darkgray));
        statesBtn.setBackgroundDrawable(null);
    }

    /**
     * toggleSoftInput shows the keyboard when it is hidden and hides it when it is shown.
     */
    void toggleKeyboard() {
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
