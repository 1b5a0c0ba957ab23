package com.gardavik.livevideo.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.Toast;

import com.gardavik.contacts.ContactLoader;
import com.gardavik.http.AuthHttpClient;
import com.gardavik.location.LocationHelper;
import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.config.AppConfig;
import com.gardavik.livevideo.service.XmppService;
import com.gardavik.livevideo.upload.VersionCheckThread;
import com.gardavik.livevideo.utils.cache.CacheUtils;
import com.gardavik.model.ContactEntry;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class TabMainActivity extends TabActivity {

	TabHost tabHost;
	Handler handler;
	public static String homeTabTitle = null;//首页
	public static String messageTabTitle = null;//消息
	public static String friendTabTitle = null;//朋友
	public static String moreTabTitle = null;//更多
	public static String cameraTabTitle = null;//拍摄
	
	/** 底部标签切换按钮组 */
	private RadioGroup mainRadioGroup;
	/** 单击两次返回按钮退出程序 */
	private final long backPressInterval = 2000;
	private long lastBackPressTime = 0;

	private boolean shareMedia = false;
	private boolean updateLocalVideo = false;
	private Intent[] tabIntents = null;
	private VersionCheckThread backgroundWorker = null;
	
	Dialog dialog;
	int selectedTab;
	int tabCount;
	private int position = 0;
	public ProgressDialog progressDialog;

	// Opens /client.apk (where UpdateDownloadListener saves it) on external storage with the package installer
	static void installApk(android.app.Activity activity) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath() + "/client.apk")),
				"application/vnd.android.package-archive");
		activity.startActivity(intent);
	}
     
    @Override
    protected void onNewIntent(Intent intent) {  
        super.onNewIntent(intent);  
        this.shareMedia = intent.getBooleanExtra("shareMedia", false);
    	this.updateLocalVideo = intent.getBooleanExtra("updateLocalVideo", false);
        this.position = intent.getIntExtra("position", 0);
        this.tabIntents[0].putExtra("shareMedia", this.shareMedia);
        this.tabIntents[0].putExtra("updateLocalVideo", this.updateLocalVideo);
        this.tabIntents[0].putExtra("position", this.position);
        int pos = intent.getIntExtra("POS", 0);
    	if(pos == 3)
    	{
    		int pos_pos = intent.getIntExtra("POS_POS", 0);
    		this.tabIntents[3].putExtra("POS", pos_pos);
    	}
    	else if(pos == 1)
    	{
    		int pos_pos = intent.getIntExtra("POS_POS", 0);
    		this.tabIntents[1].putExtra("POS", pos_pos);
    	}
    	else if(pos == 0)
    	{
    		int pos_pos = intent.getIntExtra("POS_POS", 0);
    		this.tabIntents[0].putExtra("POS", pos_pos);
    	}
        String action = intent.getAction();
        
        ((RadioButton) mainRadioGroup.getChildAt(pos)).toggle();  
    }  

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalConfig.getInstance().pushActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.tab_activity);
        homeTabTitle = getString(R.string.tab_home);//首页
        messageTabTitle = getString(R.string.tab_message);//消息
        friendTabTitle = getString(R.string.tab_friend);//朋友
        moreTabTitle = getString(R.string.tab_more);//更多
        cameraTabTitle = getString(R.string.tab_camera);//拍摄
		tabIntents = new Intent[TabMainConfig.tabTags.length];
		for (int i = 0; i < tabIntents.length; i++)
		{
			tabIntents[i] = new Intent(this, TabMainConfig.tabClasses[i]);
		}
		this.shareMedia = getIntent().getBooleanExtra("shareMedia", false);
		this.updateLocalVideo = getIntent().getBooleanExtra("updateLocalVideo", false);
		this.position = getIntent().getIntExtra("position", 0);
		this.tabIntents[0].putExtra("shareMedia", this.shareMedia);
		this.tabIntents[0].putExtra("updateLocalVideo", this.updateLocalVideo);
		this.tabIntents[0].putExtra("position", this.position);
		int pos = getIntent().getIntExtra("POS", 0);
    	if(pos == 3)
    	{
    		int pos_pos = getIntent().getIntExtra("POS_POS", 0);
    		this.tabIntents[3].putExtra("POS", pos_pos);
    	}
    	else if(pos == 1)
    	{
    		int pos_pos = getIntent().getIntExtra("POS_POS", 0);
    		this.tabIntents[1].putExtra("POS", pos_pos);
    	}
    	else if(pos == 0)
    	{
    		int pos_pos = getIntent().getIntExtra("POS_POS", 0);
    		this.tabIntents[0].putExtra("POS", pos_pos);
    	}
		tabHost = getTabHost();
		int count = TabMainConfig.tabClasses.length;
		for (int i = 0; i < count; i++)
		{
			TabSpec tabSpec = tabHost.newTabSpec(TabMainConfig.tabTags[i])
					.setIndicator(TabMainConfig.tabTags[i])
					.setContent(tabIntents[i]);
			tabHost.addTab(tabSpec);
		}
		mainRadioGroup = (RadioGroup) findViewById(R.id.main_radiogroup);
		mainRadioGroup.setOnCheckedChangeListener(new TabCheckedChangeListener(this));		
		((RadioButton) mainRadioGroup.getChildAt(pos)).toggle();
		this.handler = new TabMainHandler(this);		
		// Read the bundled client id while the inviter has not been checked yet
		SharedPreferences sharedPreferences = (SharedPreferences) AppConfig.getSharedValue(6);
		boolean readOK = sharedPreferences.getBoolean("inviterIsChecked",
				false);
		if (!readOK) {
			try {
				InputStream is = getResources().openRawResource(R.raw.z0);
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader br = new BufferedReader(isr);
				String s = br.readLine();
				GlobalConfig.lastClientId = s;
				br.close();
				isr.close();
				is.close();
				if (GlobalConfig.lastClientId != null) {
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		ResolveHostRunnable resovelRunnable = new ResolveHostRunnable(this);
		new Thread(resovelRunnable).start();
		
        backgroundWorker = new VersionCheckThread(handler,GlobalConfig.appVersion,GlobalConfig.serverIp);
        backgroundWorker.start();

		Intent intent = new Intent(this, XmppService.class);
		startService(intent);
		Runnable r = new TabMainInitRunnable(this);
		new Thread(r).start();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GlobalConfig.getInstance().popActivity(this);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (MyVideoActivity.uploadSessionCount == 0 && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - lastBackPressTime) > backPressInterval) {
				Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
				lastBackPressTime = System.currentTimeMillis();
			} else {
				finish();
			}
			
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	static void initialize(TabMainActivity activity) {
		checkContactAddresses(activity);
	}

	 public static void checkContactAddresses(Context context){
		 	
	    	SharedPreferences sharedPreferences = (SharedPreferences) AppConfig.getSharedValue(6);
	    	String clientId = sharedPreferences.getString("username_title", "");
	    	ArrayList<ContactEntry>  list = ContactLoader.loadContacts(context);
			String temp = AppConfig.getSharedValue(21) + "ajx/checkAddressUser.do";
			HttpPost post = new HttpPost(temp);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("user.userId",clientId));
			for(int i = 0; i < list.size(); i++){
				params.add(new BasicNameValuePair("friends["+i+"].telephone",list.get(i).getTelephone()));
			}
			try{
				post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				HttpResponse response = AuthHttpClient.getInstance().execute(post);
				HttpEntity entity = response.getEntity();
				String s = EntityUtils.toString(entity).trim();
				String tmp = "result is "; 
				tmp += s;
				CacheUtils.writeCache(s, temp);
			}catch(Exception e){
				e.printStackTrace();
			}
	  }
	 
	@Override
	public void finish(){
		if(dialog!=null){
			dialog.dismiss();
			dialog=null;
		}
		if(progressDialog!=null){
			progressDialog.dismiss();
			progressDialog=null;
		}
		try{
			LocationHelper.stop();
		}catch(Exception e){
			e.printStackTrace();
		}
		super.finish();
	}
}
