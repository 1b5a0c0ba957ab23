/*
 * Routes taps on the profile screen. Tapping fans, follow or video opens TabMainActivity at a
 * given tab through the POS and POS_POS extras. The edit button opens ProfileEdit on the user's
 * own profile; on anyone else's it follows or unfollows them with FollowTask. The chat button
 * opens FormClient. The navigation bar returns RESULT_OK and closes the screen.
 */
package com.gardavik.livevideo.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.gardavik.livevideo.R;

final class ProfileClickListener2 implements View.OnClickListener {
    int lastId;
    final VtcProfile profile;

    ProfileClickListener2(VtcProfile paramVTabActivity) {
        this.profile = paramVTabActivity;
        this.lastId = -1;
    }

    public final void onClick(View paramView) {
        int i = paramView.getId();
        Intent localIntent1 = new Intent();
        localIntent1.setClass(this.profile, TabMainActivity.class);
        switch (i) {
            case R.id.fans:
                // POS 3 with POS_POS 1 picks the fans sub-tab, while follow below uses POS_POS 0
                // on the same tab.
                localIntent1.putExtra("POS", 3);
                localIntent1.putExtra("POS_POS", 1);
                this.profile.startActivity(localIntent1);
                break;

            case R.id.follow:
                localIntent1.putExtra("POS", 3);
                localIntent1.putExtra("POS_POS", 0);
                this.profile.startActivity(localIntent1);
                break;

            case R.id.title_bar_edit_btn:
                Intent localIntent4 = new Intent();
                // The profile is treated as the user's own when its userId equals the logged-in
                // username.
                if (this.profile.userId.equals(this.profile.loggedInUsername)) {
                    localIntent4.setClass(this.profile, ProfileEdit.class);
                    localIntent4.putExtra("userId", this.profile.userId);
                    localIntent4.putExtra("nickname", (String) this.profile.profileValues.get("nickname"));
                    localIntent4.putExtra("gender", this.profile.genderText((String) this.profile.profileValues.get("user_gender")));
                    localIntent4.putExtra("firstLocation", (String) this.profile.profileValues.get("firstLocation"));
                    localIntent4.putExtra("secondLocation", (String) this.profile.profileValues.get("secondLocation"));
                    localIntent4.putExtra("age", (String) this.profile.profileValues.get("age"));
                    // The birthday is joined with no separators, so year "1990", month "05" and
                    // day "12" give "19900512".
                    localIntent4.putExtra("birthday", (String) this.profile.profileValues.get("birthday_year") + (String) this.profile.profileValues.get("birthday_month") + (String) this.profile.profileValues.get("birthday_day"));
                    localIntent4.putExtra("email", (String) this.profile.profileValues.get("contactEmail"));
                    localIntent4.putExtra("qq", (String) this.profile.profileValues.get("qq"));
                    localIntent4.putExtra("mysign", (String) this.profile.profileValues.get("mysign"));
                    // Request code 4 marks the ProfileEdit result when it comes back to
                    // VtcProfile.
                    this.profile.startActivityForResult(localIntent4, 4);
                } else {
                    // isFocused picks the endpoint: the unfollow URL when already following, and
                    // the follow URL otherwise. The user id is appended to either.
                    if (this.profile.isFocused) {
                        new FollowTask(this.profile, (byte) 0).execute(new String[]{this.profile.removeFriendUrl + this.profile.userId});

                    } else {
                        new FollowTask(this.profile, (byte) 0).execute(new String[]{this.profile.addFriendUrl + this.profile.userId});
                    }
                }
                break;
            case R.id.video:
                localIntent1.putExtra("POS", 0);
                localIntent1.putExtra("POS_POS", 1);
                this.profile.startActivity(localIntent1);
                break;

            case R.id.btn_chat:
                Intent localIntent3 = new Intent(this.profile, FormClient.class);
                // The chat address is the user id with the fixed chat domain suffix added.
                String str = this.profile.userId + "@im.example";
                localIntent3.putExtra("USERID", str);
                localIntent3.putExtra("nickname", (String) this.profile.profileValues.get("nickname"));
                // The "friend_image" extra carries displayName.
                localIntent3.putExtra("friend_image", this.profile.displayName);
                this.profile.startActivity(localIntent3);
                break;
            case R.id.title_bar_navigation_layout:
                Intent localIntent2 = new Intent(this.profile, MainFragmentActivity.class);
                // The intent only carries RESULT_OK back to the caller; no activity is started
                // from it.
                this.profile.setResult(Activity.RESULT_OK, localIntent2);
                this.profile.finish();
                break;
        }

    }
}
