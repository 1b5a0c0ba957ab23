/*
 * Decides the first screen at launch and otherwise shows a paged welcome guide. It records the
 * active network type in GlobalConfig. Users with a stored username and password go to
 * MainFragmentActivity, and users with only a username go to LoginActivity. The guide is a
 * ViewPager of the three guideImages with an indicator grid below. This activity listens for page
 * changes: it moves the grid's selection and, on the last page, hides the grid and attaches
 * WelcomeClickListener to the start button. It pushes itself onto GlobalConfig's activity stack on
 * create and pops itself on destroy.
 */
package com.gardavik.livevideo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Welcome interface displays
 */
public class WelcomeActivity extends Activity implements ViewPager.OnPageChangeListener {


    private List guideViews;

    private ViewPager guidePager;

    private GuidePagerAdapter guideAdapter;

    private GridView indicatorGrid;

    private GuideGridAdapter indicatorAdapter;

    private Button startButton;
    SharedPreferences prefs;
    /**
     * Static, so the credentials read in onCreate stay visible to every instance of this class.
     */
    private static String username = null;
    private static String password = null;

    @Override
    public final void onPageSelected(int location) {
        // With three images the last index is 2. Reaching it swaps the indicator for the now
        // clickable start button, while any other page shows the grid with that page selected.
        if ((guideImages.length - 1) == location) {
            indicatorGrid.setVisibility(View.GONE);
            startButton.setVisibility(View.VISIBLE);
            startButton.setClickable(true);
            startButton.setOnClickListener(startClickListener);
        } else {
            startButton.setVisibility(View.GONE);
            indicatorGrid.setVisibility(View.VISIBLE);
            indicatorAdapter.setSelected(location);
            indicatorAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    /**
     * The number of images sets the page count, the indicator column count and the last index
     * checked in onPageSelected().
     */
    private static final int[] guideImages = new int[] {
            R.drawable.welcome_guide_1,
            R.drawable.welcome_guide_2,
            R.drawable.welcome_guide_3
    };

    /**
     * Stays null until initGuide runs, and onPageSelected attaches it only on the last page.
     */
    private View.OnClickListener startClickListener = null;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key without passing it to the superclass handler.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalConfig.getInstance().pushActivity(WelcomeActivity.this);

        // Requested before any setContentView call, as window features must be.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        final GlobalConfig globalConfig = GlobalConfig.getInstance();
        final ConnectivityManager mConnectivityManager = (ConnectivityManager) globalConfig
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo mNetworkInfo = mConnectivityManager
                .getActiveNetworkInfo();
        // With no active network, the previous networkType value is kept.
        if (mNetworkInfo != null) {
            globalConfig.networkType = mNetworkInfo.getType();
        }

        prefs = (SharedPreferences) AppConfig.getSharedValue(6);
        username = prefs.getString("username_title", null);
        password = prefs.getString("password_title", null);
        if ((username != null) && (password != null)) {
            setContentView(R.layout.blank_layout);
            final Intent itLogin = new Intent();
            itLogin.setClass(WelcomeActivity.this, MainFragmentActivity.class);
            startActivity(itLogin);
            finish();
        } else {
            // After finish() for a username-only start, execution still goes on to set the welcome
            // layout and build the guide.
            if (username != null) {
                setContentView(R.layout.blank_layout);
                final Intent itLogin = new Intent();
                itLogin.setClass(WelcomeActivity.this, LoginActivity.class);
                startActivity(itLogin);
                finish();
            }
            setContentView(R.layout.welcome);
            initGuide();
        }
    }

    private void initGuide() {
        guideViews = new ArrayList();

        for (final int guide : guideImages) {
            final ImageView guideImage = new ImageView(this);
            guideImage.setImageResource(guide);
            guideImage.setScaleType(ImageView.ScaleType.FIT_XY);
            guideViews.add(guideImage);
        }
        guidePager = (ViewPager) findViewById(R.id.guide_viewpager);
        guideAdapter = new GuidePagerAdapter(this);
        guideAdapter.setPages(guideViews);
        guidePager.setAdapter(guideAdapter);
        // The page is set before the listener is attached, so onPageSelected does not run for page
        // 0, and the indicator's first selection is set by hand below.
        guidePager.setCurrentItem(0);
        guidePager.setOnPageChangeListener(this);

        indicatorGrid = (GridView) findViewById(R.id.guide_gridview);
        indicatorAdapter = new GuideGridAdapter(this, this);
        indicatorAdapter.setCount(guideViews.size());
        // One indicator column per page, each 12 px wide, so the grid's cell count matches the
        // pager.
        indicatorGrid.setColumnWidth(12);
        indicatorGrid.setNumColumns(guideViews.size());
        indicatorGrid.setAdapter(indicatorAdapter);
        indicatorAdapter.setSelected(0);
        indicatorAdapter.notifyDataSetChanged();
        startButton = (Button) findViewById(R.id.start_program);
        // Not clickable until onPageSelected reaches the last page.
        startButton.setClickable(false);
        startClickListener = new WelcomeClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        GlobalConfig.getInstance().popActivity(WelcomeActivity.this);

        // guidePager stays null when the stored-credentials branch skipped initGuide.
        if (null != guidePager) {
            guidePager.removeAllViews();
            guidePager.destroyDrawingCache();
        }
    }

}
