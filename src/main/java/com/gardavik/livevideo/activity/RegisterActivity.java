/*
 * Registration screen with three modes held in registerType: phone, email, and a final nickname
 * step. updateRegisterMode rewrites the title, hint, input type, length limit and button labels
 * for the current mode. One click listener built with this activity handles back, the mode switch
 * and the register button. The static validators return null when input passes and a localized
 * error string otherwise, and a public static handler field exposes this activity's
 * RegisterHandler. Pressing back opens LoginActivity and closes this screen.
 */
package com.gardavik.livevideo.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.listener.FocusHintListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends Activity 
{
   /**
    * Static, so all instances share it; updateRegisterMode sets it to 15 for phone and 30 for
    * email before re-adding inputWatcher, which is built with this activity.
    */
   static int maxLength=15;
    
   Button registerButton;

   TextView changeRegisterType;
   
   RelativeLayout navigationLayout;
   ImageView navigationButton;
   RelativeLayout searchLayout;
   TextView titleText;
   
   EditText accountInput;  //username telephone or email
   EditText passwordInput;
   
   
   String userName;
   String userPassword;
   GlobalConfig appConfig;
   ProgressDialog progressDialog;
   
   /**
    * Set only in mode 2, to the generated "VTC" name shown in the hint.
    */
   String generatedNickname = null;
   String extraInfo;
   
   int registerType = 0;  //0:telephone,1:email,2:default nickname
   int attemptCount = 0;
   
   private OnClickListener clickListener=new RegisterClickListener(this);
   /**
    * Public static slot assigned this activity's messageHandler in onCreate; nothing in this class
    * resets it.
    */
   public static Handler uiHandler;
   private Handler messageHandler = new RegisterHandler(this);
   
   TextWatcher inputWatcher = new LengthLimitWatcher(this);
   
   static void showToast(RegisterActivity activity, String text)
   {
      Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
   }
   
   @Override
   protected void onCreate(Bundle savedInstanceState) 
   {
      super.onCreate(savedInstanceState);
      this.requestWindowFeature(Window.FEATURE_NO_TITLE);
      
      uiHandler = messageHandler;
      
      // The cast requires the manifest's application class to be GlobalConfig; otherwise it throws
      // ClassCastException.
      appConfig = (GlobalConfig)this.getApplication();
      setContentView(R.layout.new_register);
            
      navigationLayout = (RelativeLayout)findViewById(R.id.main_title_bar).findViewById(R.id.title_bar_navigation_layout);
      navigationButton = (ImageView)findViewById(R.id.main_title_bar).findViewById(R.id.title_bar_navigation_btn);
      navigationButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_back));
      navigationLayout.setOnClickListener(clickListener);
      
      searchLayout = (RelativeLayout)findViewById(R.id.main_title_bar).findViewById(R.id.title_bar_search_layout);
      searchLayout.setVisibility(View.GONE);
      
      titleText = (TextView)findViewById(R.id.main_title_bar).findViewById(R.id.title);
      titleText.setText(getResources().getString(R.string.one_key_register));

      
      registerButton = (Button)findViewById(R.id.register_page_register_button);
      registerButton.setOnClickListener(clickListener);
      
      accountInput = (EditText)findViewById(R.id.register_page_username_edit);
      accountInput.setOnFocusChangeListener(new FocusHintListener());
           
      passwordInput = (EditText)findViewById(R.id.register_page_pwd_edit);
      passwordInput.setOnFocusChangeListener(new FocusHintListener());
      
      changeRegisterType = (TextView)findViewById(R.id.change_register_type);
      changeRegisterType.setOnClickListener(clickListener);
      
      // Every new instance starts in phone mode with a zero attempt count.
      registerType = 0;
      attemptCount = 0;
      
      updateRegisterMode();
   }
   
   /**
    * update the register type
    * 0: with telephone
    * 1: with email
    * 2: with default nickname
    */
   final void updateRegisterMode()
   {
      // Any value other than 0, 1 or 2 changes nothing.
      switch(registerType)
      {
         case 0:
            titleText.setText(R.string.one_key_register);
            
            // The field is cleared on every mode switch, so typed text does not carry over.
            accountInput.setText("");
            accountInput.setHint(getString(R.string.input_phone_for_register));
            accountInput.setInputType(InputType.TYPE_CLASS_PHONE);
            passwordInput.setVisibility(View.VISIBLE);
            
            // Removing before adding keeps the watcher attached only once; TextView keeps a list
            // of watchers, so adding it twice would run it twice on each edit.
            accountInput.removeTextChangedListener(inputWatcher);
            maxLength = 15;
            accountInput.addTextChangedListener(inputWatcher);
            
            registerButton.setText(getString(R.string.next_step));
            changeRegisterType.setText(Html.fromHtml("<u>"+getString(R.string.register_with_email)+"</u>") );
            changeRegisterType.setVisibility(View.VISIBLE);
            break;
         case 1:
            titleText.setText(R.string.one_key_register);
            
            accountInput.setText("");
            accountInput.setHint(getString(R.string.input_email_for_register));
            passwordInput.setVisibility(View.VISIBLE);
            accountInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            
            accountInput.removeTextChangedListener(inputWatcher);
            maxLength = 30;
            accountInput.addTextChangedListener(inputWatcher);
            
            registerButton.setText(getString(R.string.next_step));
            changeRegisterType.setText(Html.fromHtml("<u>"+getString(R.string.register_with_phone)+"</u>") );
            changeRegisterType.setVisibility(View.VISIBLE);
            break;
         case 2:
            titleText.setText(R.string.nickname);
            
            String defaultName=null;
            // Math.random is in [0,1), so 1 + r*9 lies in [1,10) and the cast gives
            // 100000..999999; for example r = 0.5 gives 5.5, then 550000 and "VTC550000".
            double random = Math.random();
            random = 1.0 + random*9.0;
            int id =  (int) (random * 100000);
            accountInput.setText("");
            defaultName = "VTC" + id;
            generatedNickname = defaultName;
            
            // The nickname step hides the password field and removes the watcher, so the watcher's
            // length limit no longer applies.
            passwordInput.setVisibility(View.GONE);
            // The generated name appears only in the hint; the field itself is left empty.
            accountInput.setHint(getString(R.string.default_nickname)+defaultName);
            accountInput.setInputType(InputType.TYPE_CLASS_TEXT);
            
            accountInput.removeTextChangedListener(inputWatcher);
            
            registerButton.setText(getString(R.string.finish_register));
            changeRegisterType.setVisibility(View.GONE);
            
            break; 
      }
   }
   
   public static String validatePhone(String phone,Context context)
   {
       String errorInfo = null;
       // Only digits are accepted, and only once the length reaches 11, with no upper limit.
       // Embedded spaces fail first. "13800000000" passes, a 10-digit number fails on length, and
       // "1380000000a" fails the pattern.
       Pattern phonePattern = Pattern.compile("^[0-9]*$");
       //check the phone
       if(phone == null || phone.equals(""))
       {
           errorInfo = context.getString(R.string.phone_null);
       }
       else if(RegisterActivity.containsSpace(phone))
       {
           errorInfo = context.getString(R.string.phone_error);
       }
       else if(phone.length() >= 11)
       {
           if(!phonePattern.matcher(phone).matches())
           {
                errorInfo = context.getString(R.string.phone_error);
           }
       }
       else
       {
           errorInfo = context.getString(R.string.phone_error);
       }
 
       return errorInfo;
   }
   
   public static String validateEmail(String email,Context context)
   {
       String errorInfo = null;
       //email rule
       Pattern emailPattern = Pattern.compile("^[0-9A-Za-z][A-Za-z0-9._-]{1,}@[A-Za-z0-9-]{1,}[A-Za-z0-9]\\.[A-Za-z.]{1,}[A-Za-z]$");

       if(email == null || email.equals(""))
       {
           Log.e("RegisterActivity","registerUser() email can not be null.");
           errorInfo = context.getString(R.string.email_null);
       }
       else if(containsSpace(email))
       {
           errorInfo = context.getString(R.string.email_error);
       }
       else if(email.length() >= 30)
       {
            errorInfo = context.getString(R.string.email_error);
       }
       else if(!emailPattern.matcher(email).matches())
       {
            Log.e("RegisterActivity","registerUser() userId doesn't meet the Email rules.");
            errorInfo = context.getString(R.string.email_error);
       }
       return errorInfo;
   }
   
   public static String validateNickname(String nickname, Context context) 
   {
       String errorInfo = null;
       //nickname only can contain Chinese character, English letter and number
       Pattern nicknamePattern = Pattern.compile("^[a-zA-Z\u0391-\uffe5][a-zA-Z0-9\u0391-\uffe5]{1,15}$");
       // Forbidden words are matched with find, so they are rejected anywhere inside the name,
       // e.g. "myadmin1"; the match is case-sensitive, and the third word comes from the
       // key_manager string.
       Pattern illegalNicknamePattern = Pattern.compile("admin|vtc365|"+context.getResources().getString(R.string.key_manager));
       //check the nickname form

       if(nickname == null || nickname.equals(""))
       {
           // A null or empty name returns at once with its own message, before any other check.
           Log.e("RegisterActivity","registerUser() nickname can not be null.");
           errorInfo = context.getString(R.string.nickname_null);
           
           return errorInfo;
       }

       if(containsSpace(nickname))
       {
           errorInfo = context.getString(R.string.nickname_error);
       }
       else if(nickname.length() < 2 || nickname.length() > 16)
       {
           // This 2..16 rule agrees with the pattern, which needs one leading letter or char from
           // its non-ASCII range plus 1 to 15 more letters, digits or such chars; a leading digit
           // passes this check but fails the pattern.
           errorInfo = context.getString(R.string.nickname_hint);
       }
       else if(!nicknamePattern.matcher(nickname).matches())
       {
           errorInfo = context.getString(R.string.nickname_form);
       }
       else
       {
           Matcher matcher = illegalNicknamePattern.matcher(nickname);
           
           if(matcher.find())
           {
               errorInfo = context.getString(R.string.nickname_form1);
           }
       }
  
       return errorInfo;
   }

   public static boolean containsSpace(String value)
   {
       // Trimming first means only interior spaces count: " 138" and "138 " give false, "13 8"
       // gives true; tabs are not checked, and null gives false.
       return value != null && value.trim().lastIndexOf(" ") != -1;
   }
   /**
    * 捕捉返回事件按钮
    */
   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event)
   {
       // Back opens LoginActivity and finishes this screen, then still passes the event to the
       // superclass.
       if(keyCode==android.view.KeyEvent.KEYCODE_BACK)
       {
           Intent intent = new Intent();
           intent.setClass(this,LoginActivity.class);
           startActivity(intent);
           finish();
       }
       return super.onKeyDown(keyCode, event);
   }
   
   public static long getDisplayLength(CharSequence s) 
   {   
       // Chars 1..126 count 1 and every other char, including 0 and 127, counts 2; e.g. "ab中"
       // gives 1 + 1 + 2 = 4, and empty input gives 0. The sum is always whole, so Math.round only
       // converts it to long.
       double valueLength = 0;    
       for (int i = 0; i < s.length(); i++)
       {   final char c = s.charAt(i);       
       
       // 单字节加1        
       if (c > 0 && c < 127)
       {           
           valueLength += 1;       
       }   
       else
       {  
           // 中文加2
           valueLength += 2;       
       }    
       }   
       return Math.round(valueLength);
   }
}
