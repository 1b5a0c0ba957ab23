/*
 * Handles every click on the friend-list screen by view id and drives the FriendListFragment it
 * was built with. It switches between the two lists, closes or starts the direct broadcast banner,
 * opens and closes the search bar, and confirms the invite guide. Its cases share the fragment's
 * currentTab field, the static pendingRefresh flag and the static listAdapter and
 * secondListAdapter. The broadcast and banner cases dereference both static adapters, so
 * LoadFriendsTask must have assigned them before those views are tapped.
 */
package com.gardavik.livevideo.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.gardavik.image.ValueStore;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.activity.DirectBroadcastActivity;
import com.gardavik.livevideo.config.AppConfig;

import java.util.Vector;

final class ActionClickListener implements View.OnClickListener{
    
    final FriendListFragment fragment;
    
    ActionClickListener(final FriendListFragment fragment){
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        // Each tab or control has a layout id and a button id, and both ids fall into the same
        // case, so tapping the frame or the button does the same thing.
        switch (v.getId()) {
            
            case R.id.radio_states_layout:
            case R.id.radio_states_btn:
                this.fragment.resetTabs();
                this.fragment.highlightTab(1);
                this.fragment.listView.setVisibility(View.VISIBLE);
                this.fragment.listView1.setVisibility(View.INVISIBLE);
                // The side bar only scrolls listView1 (see SideBarLetterListener), so it is hidden
                // while listView is the one showing.
                this.fragment.sideBar.setVisibility(View.GONE);
                // currentTab 0 means listView is showing, and 1 means listView1 with the
                // side bar. selectTab uses its own index, which differs from currentTab.
                this.fragment.currentTab = 0;
                break;
            case R.id.radio_a_to_z_layout:
            case R.id.radio_a_to_z_btn:
                this.fragment.resetTabs();
                this.fragment.highlightTab(0);

                this.fragment.listView.setVisibility(View.INVISIBLE);
                this.fragment.listView1.setVisibility(View.VISIBLE);
                this.fragment.sideBar.setVisibility(View.VISIBLE);
                this.fragment.currentTab = 1;
                break;
            // Only switches back when listView1 is showing (currentTab 1); it leaves the tab
            // highlight and the side bar as they are, and does nothing when currentTab is already
            // 0.
            case R.id.order_atoz:
                if (this.fragment.currentTab == 1) {
                    this.fragment.listView.setVisibility(View.VISIBLE);
                    this.fragment.listView1.setVisibility(View.INVISIBLE);
                    this.fragment.currentTab = 0;
                }
                break;
            // Closing the banner clears pendingRefresh and redraws both lists.
            case R.id.direct_broadcast_stop_layout:
                this.fragment.direct_broadcast_layout.setVisibility(View.GONE);
                FriendListFragment.pendingRefresh = false;
                FriendListFragment.listAdapter.notifyDataSetChanged();
                FriendListFragment.secondListAdapter.notifyDataSetChanged();
                break;
            case R.id.direct_broadcast_start_layout:
                // 跳转到直播界面
                if (this.fragment.messageQueue.size() != 0) {
                    final Intent directIntent = new Intent();
                    directIntent.setClass(this.fragment.getActivity(), DirectBroadcastActivity.class);
                    directIntent.putExtra("direct_broadcast", true);

                    // The started screen gets a new Vector holding the queued contacts, stored
                    // under "direct" in ValueStore before startActivity. Later changes to
                    // messageQueue do not alter that Vector's contents.
                    Vector dContacters = new Vector();
                    dContacters.addAll(this.fragment.messageQueue);
                    ValueStore.putValue("direct", dContacters);
                    this.fragment.startActivity(directIntent);
                }
                // Runs whether or not the screen was launched; messageQueue itself is not cleared
                // here.
                FriendListFragment.pendingRefresh = false;
                FriendListFragment.listAdapter.notifyDataSetChanged();
                FriendListFragment.secondListAdapter.notifyDataSetChanged();
                this.fragment.direct_broadcast_layout.setVisibility(View.GONE);
                break;
            // Moves focusability from the surrounding layout to the edit box, so the box can take
            // focus and typing.
            case R.id.filter_layout:
                this.fragment.filterEdit.setFocusable(true);
                this.fragment.filterEdit.setFocusableInTouchMode(true);
                this.fragment.filterLayout.setFocusable(false);
                this.fragment.filterLayout.setFocusableInTouchMode(false);
                break;
            // The end state is filterLayout and cancelBtn hidden and the tab group shown again,
            // with the keyboard hidden and the query text emptied.
            case R.id.btn_cancel:
                this.fragment.filterLayout.setVisibility(View.GONE);
                this.fragment.filterLayout.setFocusable(true);
                this.fragment.filterLayout.setFocusableInTouchMode(true);
                this.fragment.filterLayout.setVisibility(View.VISIBLE);
                this.fragment.cancelBtn.setVisibility(View.GONE);
                this.fragment.filterLayout.setVisibility(View.GONE);
                this.fragment.topRadioGroup.setVisibility(View.VISIBLE);
                this.fragment.hideKeyboard();
                this.fragment.filterEdit.setText("");
                break;
            // The edit box gets focus before the keyboard is toggled. The search layout then
            // replaces the tab group, and the side bar is hidden while searching.
            case R.id.search_control_layout:
            case R.id.search_control_btn:

                this.fragment.filterEdit.requestFocus();
                this.fragment.toggleKeyboard();

                this.fragment.filterLayout.setVisibility(View.VISIBLE);
                this.fragment.topRadioGroup.setVisibility(View.GONE);
                this.fragment.sideBar.setVisibility(View.GONE);
                break;

            // commit() has stored "guide_invite_friend" as false before showInviteGuideIfNeeded
            // runs again.
            case R.id.guide_invitation_confirm:
                SharedPreferences sp = (SharedPreferences) AppConfig.getSharedValue(6);
                SharedPreferences.Editor edt = sp.edit();
                edt.putBoolean("guide_invite_friend", false);
                edt.commit();
                this.fragment.showInviteGuideIfNeeded();
                break;
            default:
                break;
        }
    }
}
