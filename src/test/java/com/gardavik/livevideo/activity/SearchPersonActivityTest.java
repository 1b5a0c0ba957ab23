package com.gardavik.livevideo.activity;


import com.gardavik.livevideo.R;
import com.gardavik.livevideo.StandIns;
import com.gardavik.model.ChannelInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchPersonActivityTest {

    @Test
    public void searchingANicknameListsThatUser() throws Exception {
        com.gardavik.livevideo.StandIns.start();
        StandIns.register("13980000031", "seeker", "find88");
        StandIns.register("13980000032", "findable", "find88");
        StandIns.loginAs("13980000031", "find88");

        SearchPersonActivity activity = Robolectric.buildActivity(SearchPersonActivity.class).setup().get();
        activity.searchInput.setText("findable");
        StandIns.assertOnScreen(activity.findViewById(R.id.search_person_button));
        activity.findViewById(R.id.search_person_button).performClick();
        com.gardavik.livevideo.XmppStandIns.waitFor(() -> {
            for (Object o : activity.searchResults) {
                if ("findable".equals(((ChannelInfo) o).getUrl())) {
                    return true;
                }
            }
            return false;
        });
    }
}
