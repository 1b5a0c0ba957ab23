package com.gardavik.livevideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.ServerData;
import com.gardavik.livevideo.StandIns;
import com.gardavik.livevideo.utils.JsCallHandler;
import com.gardavik.livevideo.utils.image.DiskImageCache;
import com.gardavik.livevideo.utils.image.VcardStore;
import com.gardavik.livevideo.view.TotiPotentGridView;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class BlessSortDetailsActivityTest {

    /** The card screen as the home page's "greeting cards" link opens it. */
    private static BlessSortDetailsActivity openCards() throws Exception {
        // Registers the account, saves it as the app's user, and resets the shared HTTP client, so
        // the card requests act for this user.
        ServerData.loginAs("13900000641", "cards641", "pw641");
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        new JsCallHandler(main).changeToBless("");
        // The main screen may start other activities; this skips them until a
        // BlessSortDetailsActivity intent turns up.
        Intent next = StandIns.nextStarted(main, BlessSortDetailsActivity.class);
        // Building from that intent keeps whatever extras changeToBless put on it.
        return Robolectric.buildActivity(BlessSortDetailsActivity.class, next).setup().get();
    }

    private static GridView grid(BlessSortDetailsActivity activity, int page) {
        // pages holds the pager's fragments: index 0 is the recommended grid and index 1 the
        // categories. The TotiPotentGridView wraps the plain GridView that holds the adapter.
        return ((TotiPotentGridView) ((android.support.v4.app.Fragment) activity.pages.get(page)).getView()
                .findViewById(R.id.loaddatagridview)).getGridView();
    }

    @Test
    public void recommendedCardsPageAndCategoriesAreListed() throws Exception {
        BlessSortDetailsActivity activity = openCards();
        // The first load fills 6 tiles; one load-more raises the count to 12, so each page of
        // cards adds 6.
        StandIns.waitFor(() -> grid(activity, 0).getAdapter().getCount() == 6);
        ((TotiPotentGridView) ((android.support.v4.app.Fragment) activity.pages.get(0)).getView()
                .findViewById(R.id.loaddatagridview)).getPullToRefreshView().autoLoadMoreRefresh();
        StandIns.waitFor(() -> grid(activity, 0).getAdapter().getCount() == 12);

        android.view.View categories = ((android.support.v4.app.Fragment) activity.pages.get(1)).getView();
        // Category tags are set only once the server reply arrives, so the test waits on the first
        // tag; after that, the third tag can be checked directly.
        StandIns.waitFor(() -> "Birthday".equals(categories.findViewById(R.id.sort_imageview1).getTag()));
        assertEquals("Love", categories.findViewById(R.id.sort_imageview3).getTag());

        activity.viewPager.setCurrentItem(1);
        // Showing page 1 turns the sort button's text white.
        assertEquals(activity.getResources().getColor(R.color.white), activity.sort_button.getCurrentTextColor());

        // a category opens its own cards, down to the page's last tile
        categories.findViewById(R.id.sort_imageview10).performClick();
        // nextStarted without a class takes whichever activity the tile click started first.
        BlessModeActivity mode = Robolectric.buildActivity(BlessModeActivity.class, StandIns.nextStarted(activity)).setup().get();
        GridView family = ((TotiPotentGridView) mode.findViewById(R.id.loaddatagridview)).getGridView();
        // The opened category's grid ends up with 3 cards.
        StandIns.waitFor(() -> family.getAdapter().getCount() == 3);
    }

    @Test
    public void aCardIsFavouredRecordedWithAndPickedAsBackground() throws Exception {
        // room on the card for the image cache, which favourites copy from
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        BlessSortDetailsActivity sort = openCards();
        StandIns.waitFor(() -> grid(sort, 0).getAdapter().getCount() == 6);
        GridView grid = grid(sort, 0);
        // Asks the adapter for a fresh view of tile 0 and clicks its image, which starts the
        // details screen.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.ivIndexItemimg).performClick();
        Intent details = StandIns.nextStarted(sort);
        BlessDetailsActivity activity = Robolectric.buildActivity(BlessDetailsActivity.class, details).setup().get();
        String cardNum = activity.cardNum;
        // Waits until both the card image and its preview sit in the disk cache under their cache
        // file names, so the favourite press below finds both files.
        StandIns.waitFor(() -> new File(DiskImageCache.getCacheDir(), DiskImageCache.toCacheFileName(activity.imagePath)).exists()
                && new File(DiskImageCache.getCacheDir(), DiskImageCache.toCacheFileName(activity.previewPath)).exists());

        // The first press stores the card in VcardStore and switches the icon to the un-favourite
        // drawable; the second press removes the card again.
        activity.searchButton.performClick();
        assertNotNull(VcardStore.getInstance().findCard(cardNum));
        assertEquals(R.drawable.videolist_btn_unfav, shadowOf(activity.searchButton.getDrawable()).getCreatedFromResId());
        activity.searchButton.performClick();
        assertNull(VcardStore.getInstance().findCard(cardNum));

        // The record button opens MainActivity, passing the card number and image path as extras.
        activity.startRecordButton.performClick();
        Intent record = StandIns.nextStarted(activity);
        assertEquals(MainActivity.class.getName(), record.getComponent().getClassName());
        assertEquals(cardNum, record.getStringExtra("cardNum"));
        assertEquals(activity.imagePath, record.getStringExtra("cardImagePath"));

        // The same details intent, marked as a background change, turns the screen into a picker:
        // pressing the right-hand area sets RESULT_OK with the card number and image path.
        details.putExtra("isModifyBackground", true);
        BlessDetailsActivity picker = Robolectric.buildActivity(BlessDetailsActivity.class, details).setup().get();
        picker.rightLayout.performClick();
        ShadowActivity shadow = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(cardNum, shadow.getResultIntent().getStringExtra("cardNum"));
        assertEquals(picker.imagePath, shadow.getResultIntent().getStringExtra("imagePath"));
        // After the pick, GlobalConfig.userId holds the picked card's number.
        assertEquals(cardNum, GlobalConfig.userId);
    }
}
