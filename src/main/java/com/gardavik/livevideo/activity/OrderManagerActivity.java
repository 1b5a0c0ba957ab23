/*
 * Shows orders in a ViewPager of OrderFragment pages, with a row of three tab buttons above it.
 * onCreate reads the "type" extra, defaulting to "mine", and attaches one shared click listener to
 * the title bar and tab views. It then builds the page list: the "paied" page always, plus the
 * "finished" and "unpaied" pages only for "manager". In "mine" mode there is a single page and the
 * tab row is hidden. The static helpers recolour the tab buttons, with index 0, 1 and 2 matching
 * the page order used in manager mode.
 */
package com.gardavik.livevideo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.adapter.FragmentTabsAdapter;
import com.gardavik.livevideo.fragment.OrderFragment;

import java.util.ArrayList;

public class OrderManagerActivity extends FragmentActivity
{
   /**
    * Pager hosting the fragments list; its page change listener is built with this activity.
    */
   ViewPager viewPager;
   FragmentTabsAdapter pagerAdapter;

   RelativeLayout titleBar;
   RelativeLayout navigationLayout;
   ImageView navigationButton;
   RelativeLayout searchLayout;
   TextView titleText;
   
   //切换板块
   LinearLayout radioGroupContent;
   LinearLayout paidLayout;
   LinearLayout finishedLayout;
   LinearLayout unpaidLayout;
   Button paidButton;
   Button finishedButton;
   Button unpaidButton;
  
   /**
    * Page list handed to the adapter; in manager mode its order (paid, finished, unpaid) is the
    * index order selectTab uses, while in "mine" mode it holds only the paid page.
    */
   ArrayList<Fragment> fragments = new ArrayList<Fragment>();
   
   /**
    * Any value other than "manager" gets only the paid page, but only an exact "mine" hides the
    * tab row, so another string gives one page with the tabs visible.
    */
   String orderType = "mine";
   
   /**
    * A single listener instance, built with this activity, is attached to the back area and to all
    * six tab views.
    */
   private OnClickListener clickListener=new OrderTabClickListener(this);
   
   // reset all tab buttons to the unselected look
   static void clearTabSelection(OrderManagerActivity activity)
   {
      // Only changes colours and backgrounds and never moves the pager; because selectTab touches
      // only the chosen button, running this first leaves exactly one tab highlighted.
      activity.paidButton.setTextColor(activity.getResources().getColor(R.color.darkgray));
      activity.paidButton.setBackgroundDrawable(null);
      activity.finishedButton.setTextColor(activity.getResources().getColor(R.color.darkgray));
      activity.finishedButton.setBackgroundDrawable(null);
      activity.unpaidButton.setTextColor(activity.getResources().getColor(R.color.darkgray));
      activity.unpaidButton.setBackgroundDrawable(null);
   }
   
   // highlight the tab button at the given index
   static void selectTab(OrderManagerActivity activity, int index)
   {
      // Indexes outside 0..2 fall to default and change nothing, so an out-of-range page index
      // leaves every button as it was.
      switch(index)
      {
         case 0:
            activity.paidButton.setTextColor(activity.getResources().getColor(R.color.white));
            activity.paidButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_tab_selected));
            break;
         case 1:
            activity.finishedButton.setTextColor(activity.getResources().getColor(R.color.white));
            activity.finishedButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_tab_selected));
            break;
         case 2:
            activity.unpaidButton.setTextColor(activity.getResources().getColor(R.color.white));
            activity.unpaidButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_tab_selected));
            break;
         default:
            break;
      }
   }
   
   @Override
   protected void onCreate(Bundle savedInstanceState) 
   {
      // Window features must be requested before setContentView adds content; here the request
      // also comes before super.onCreate.
      this.requestWindowFeature(Window.FEATURE_NO_TITLE);
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.order_manager_layout);

      // getStringExtra returns null when the extra is absent, and the next check maps that back to
      // "mine".
      orderType = getIntent().getStringExtra("type");
      
      if(orderType == null) {
          orderType = "mine";
      }
      
      titleBar = (RelativeLayout)findViewById(R.id.main_title_bar);
      // Title-bar children are searched under main_title_bar rather than across the whole window.
      navigationLayout = (RelativeLayout)findViewById(R.id.main_title_bar).findViewById(R.id.title_bar_navigation_layout);
      navigationButton = (ImageView)findViewById(R.id.main_title_bar).findViewById(R.id.title_bar_navigation_btn);
      navigationButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_back));
      navigationLayout.setOnClickListener(clickListener);
      
      searchLayout = (RelativeLayout)findViewById(R.id.main_title_bar).findViewById(R.id.title_bar_search_layout);
      // The title bar's search area is not used on this screen.
      searchLayout.setVisibility(View.GONE);
      
      titleText = (TextView)findViewById(R.id.main_title_bar).findViewById(R.id.title);
      titleText.setText(getResources().getString(R.string.order_manager));
      
      viewPager = (ViewPager)findViewById(R.id.order_viewpager);
      // A limit of 2 keeps up to two pages on each side alive, so all three manager pages stay
      // created while the user switches tabs.
      viewPager.setOffscreenPageLimit(2);

      radioGroupContent = (LinearLayout)findViewById(R.id.mRadioGroup_content);
      
      paidLayout = (LinearLayout)findViewById(R.id.radio_paied_layout);
      paidButton = (Button)findViewById(R.id.radio_paied_btn);
      paidLayout.setOnClickListener(clickListener);
      paidButton.setOnClickListener(clickListener);
      
      finishedLayout = (LinearLayout)findViewById(R.id.radio_finished_layout);
      finishedButton = (Button)findViewById(R.id.radio_finished_btn);
      finishedLayout.setOnClickListener(clickListener);
      finishedButton.setOnClickListener(clickListener);
      
      unpaidLayout = (LinearLayout)findViewById(R.id.radio_un_paied_layout);
      unpaidButton = (Button)findViewById(R.id.radio_un_paied_btn);
      unpaidLayout.setOnClickListener(clickListener);
      unpaidButton.setOnClickListener(clickListener);
      
      OrderFragment orderFragment1 = new OrderFragment();
      OrderFragment orderFragment2 = new OrderFragment();
      OrderFragment orderFragment3 = new OrderFragment();
      
      // Each fragment receives its "order_type" through its arguments, and the strings are passed
      // exactly as spelled here.
      Bundle bundle1 = new Bundle();
      bundle1.putString("order_type", "paied");
      orderFragment1.setArguments(bundle1);
      
      Bundle bundle2 = new Bundle();
      bundle2.putString("order_type", "finished");
      orderFragment2.setArguments(bundle2);
      
      Bundle bundle3 = new Bundle();
      bundle3.putString("order_type", "unpaied");
      orderFragment3.setArguments(bundle3);
      
      fragments.add(orderFragment1);
      // Only "manager" gets the finished and unpaid pages, so "mine" shows paid orders alone.
      if(orderType.equals("manager"))
      {
          fragments.add(orderFragment2);
          fragments.add(orderFragment3);
      }
      
      pagerAdapter = new FragmentTabsAdapter(getSupportFragmentManager(),fragments);
      viewPager.setAdapter(pagerAdapter);
      viewPager.setOnPageChangeListener(new OrderPageChangeListener(this));
      // Starts on the paid page; neither tab helper is called in onCreate, so no button is
      // highlighted yet.
      viewPager.setCurrentItem(0);
      
      // The row is hidden only for an exact "mine", which also means a single page.
      if(orderType != null && orderType.equals("mine")) {
          radioGroupContent.setVisibility(View.GONE);
      } else {
          radioGroupContent.setVisibility(View.VISIBLE);
      }
   }   
}
