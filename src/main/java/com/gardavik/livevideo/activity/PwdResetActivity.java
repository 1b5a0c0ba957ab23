/*
 * Screen for entering a new password for the phone number passed in the "telephone" extra.
 * onCreate sets up the shared title bar with a back control and the password field. Back clicks
 * and the confirm button both go to one PwdResetClickListener built with this activity, and
 * validatePassword holds the length rule. The activity is registered with GlobalConfig on create
 * and removed on destroy.
 */
package com.gardavik.livevideo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.listener.FocusHintListener;

public class PwdResetActivity extends Activity
{
   /**
    * From the "telephone" extra; null when the launching intent did not include it.
    */
   String telephone;
   
   RelativeLayout navigationLayout;
   ImageView navigationButton;
   RelativeLayout searchLayout;
   TextView titleText;
   
   EditText newPasswordInput;

   private OnClickListener clickListener=new PwdResetClickListener(this);
   
   // returns null when the password length is 6..14, otherwise the hint message
   static String validatePassword(PwdResetActivity activity, String password)
   {
      // Length is counted in chars: "12345" returns the hint, while "123456" or any 14-char value
      // returns null; null input returns the hint.
      return password != null && password.length() >= 6 && password.length() <= 14
            ? null : activity.getString(R.string.input_new_password);
   }
   
   @Override
   protected void onCreate(Bundle savedInstanceState) 
   {
      super.onCreate(savedInstanceState);
      GlobalConfig.getInstance().pushActivity(this);
      
      // Requested after super.onCreate but before setContentView, which is the last point where it
      // takes effect.
      this.requestWindowFeature(Window.FEATURE_NO_TITLE);
      setContentView(R.layout.reset_pwd_layout);
      
      navigationLayout = (RelativeLayout)findViewById(R.id.main_title_bar).findViewById(R.id.title_bar_navigation_layout);
      navigationButton = (ImageView)findViewById(R.id.main_title_bar).findViewById(R.id.title_bar_navigation_btn);
      navigationButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_back));
      navigationLayout.setOnClickListener(clickListener);
      
      searchLayout = (RelativeLayout)findViewById(R.id.main_title_bar).findViewById(R.id.title_bar_search_layout);
      searchLayout.setVisibility(View.GONE);
      
      titleText = (TextView)findViewById(R.id.main_title_bar).findViewById(R.id.title);
      titleText.setText(getResources().getString(R.string.modify_password));
      
      
      Intent intent = this.getIntent();
      telephone = intent.getStringExtra("telephone");
      
      newPasswordInput = (EditText)findViewById(R.id.input_new_password);
      newPasswordInput.setOnFocusChangeListener(new FocusHintListener());
      
      Button doneButton = (Button)findViewById(R.id.reset_pwd_confirm);
      doneButton.setOnClickListener(clickListener);
   }
   
   @Override
   protected void onDestroy() {
       super.onDestroy();
       // Unregistration runs after the superclass teardown.
       GlobalConfig.getInstance().popActivity(this);
   }
}
