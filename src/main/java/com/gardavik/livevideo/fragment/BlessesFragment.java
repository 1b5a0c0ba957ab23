/*
 * Hosts three swipeable pages in a ViewPager: ranking, gift categories and saved items. Clicking
 * the tab views (TabClickListener), swiping (TabPageChangeListener2) and any message to the static
 * sortPageHandler (PageSwitchHandler) all move the pager. The selected page decides which tab is
 * highlighted. The video id read in onCreate is handed to every page through its arguments. The
 * view hierarchy is built once per instance and reused on later onCreateView calls.
 */
package com.gardavik.livevideo.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.adapter.FragmentTabsAdapter;

import java.util.ArrayList;

/**
 * 祝福標籤頁: 排行榜, 禮物分類, 搜藏
 */
public final class BlessesFragment extends Fragment {
    /**
     * Stays null when the fragment has no arguments or no "rvid" entry, and each page then
     * receives null.
     */
    String videoId = null;

    LinearLayout radioGroupContent;
    LinearLayout recommendLayout;   //排行榜, 默認標籤
    LinearLayout sortLayout;         //禮物分類
    LinearLayout collectLayout;      //搜藏
    Button recommendButton;         //排行榜
    Button sortButton;      //禮物分類
    Button collectButton;   //搜藏

    FragmentTabsAdapter pagerAdapter;
    ViewPager viewPager;

    View rootView;

    /**
     * Page order fixes the indices used elsewhere: 0 is ranking, 1 is categories and 2 is saved
     * items, matching TabClickListener, TabPageChangeListener2 and PageSwitchHandler.
     */
    ArrayList pages = new ArrayList();

    /**
     * Static and replaced each time a new view hierarchy is built, so it always points at the most
     * recently built instance. It must only receive messages after onCreateView has set viewPager.
     */
    public static Handler sortPageHandler;

    /**
     * Reads "rvid" from the arguments. onCreateView copies videoId into all three pages when it
     * first builds the view, so it must be set before then.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
        if (args != null) {
            videoId = args.getString("rvid");
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is cached in rootView. On a later call it is returned again instead of
        // being rebuilt.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.blesses_fragment, container, false);

            viewPager = (ViewPager) rootView.findViewById(R.id.bless_viewpager);
            // With three pages, a limit of 2 keeps both neighbours of any page alive, so no page
            // is destroyed while swiping.
            viewPager.setOffscreenPageLimit(2); //預先加載的partial pages
            radioGroupContent = (LinearLayout) rootView.findViewById(R.id.mRadioGroup_content);

            recommendLayout = (LinearLayout) rootView.findViewById(R.id.radio_recommend_layout);
            recommendButton = (Button) rootView.findViewById(R.id.radio_recommend_btn);
            recommendLayout.setOnClickListener(tabClickListener);
            recommendButton.setOnClickListener(tabClickListener);

            sortLayout = (LinearLayout) rootView.findViewById(R.id.radio_sort_layout);
            sortButton = (Button) rootView.findViewById(R.id.radio_sort_btn);
            sortLayout.setOnClickListener(tabClickListener);
            sortButton.setOnClickListener(tabClickListener);

            collectLayout = (LinearLayout) rootView.findViewById(R.id.radio_collect_layout);
            collectButton = (Button) rootView.findViewById(R.id.radio_collect_btn);
            collectLayout.setOnClickListener(tabClickListener);
            collectButton.setOnClickListener(tabClickListener);

            BlessFragment lists = new BlessFragment();
            Bundle bu = new Bundle();
            bu.putString("rvid", videoId);
            // The ranking and saved pages are both BlessFragment and differ only in mode:
            // MODE_RECOMMEND here, MODE_LOCAL for the saved page.
            bu.putInt("mode", BlessFragment.MODE_RECOMMEND);
            lists.setArguments(bu);

            BlessCategoryFragment sort = new BlessCategoryFragment();
            Bundle bu1 = new Bundle();
            bu1.putString("rvid", videoId);
            // The category page takes no mode argument.
            sort.setArguments(bu1);

            BlessFragment collect = new BlessFragment();
            Bundle bu2 = new Bundle();
            bu2.putInt("mode", BlessFragment.MODE_LOCAL);
            bu2.putString("rvid", videoId);
            collect.setArguments(bu2);

            pages.add(lists);
            pages.add(sort);
            pages.add(collect);

            // The child fragment manager keeps the pages nested under this fragment.
            pagerAdapter = new FragmentTabsAdapter(getChildFragmentManager(), pages);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOnPageChangeListener(new TabPageChangeListener2(this));
            viewPager.setCurrentItem(0);

            sortPageHandler = new PageSwitchHandler(this);

        } else {
            // A View can have only one parent, so the cached root is detached from its previous
            // container before the framework adds it again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;

    }

    /**
     * Set when the instance is created, so it is non-null by the time onCreateView attaches it to
     * all six tab views.
     */
    private View.OnClickListener tabClickListener = new TabClickListener(this);
}
