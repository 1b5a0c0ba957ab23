/*
 * Lets the user edit one picture (title, filter, crop, location, burn-after-reading) before
 * sharing it. onCreate first requires a saved password preference; without one it forwards the
 * extras to LoginActivity and finishes. For the system ACTION_SEND it decodes the shared stream
 * scaled to the screen and saves a copy, whose path becomes picturePath. For the custom edit
 * action it takes the path, title, location, position and burn flag from extras. Cropping hands
 * the file to an external crop activity and reads the result back from picturePath. writeMediaInfo
 * and updateMediaInfo keep a media.info properties file in the folder derived from that path, and
 * back on a system share deletes that folder.
 */
package com.gardavik.livevideo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardavik.filter.PixelBitmap;
import com.gardavik.image.BitmapUtils;
import com.gardavik.image.DateFormatter;
import com.gardavik.image.FileUtils;
import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.config.AppConfig;
import com.gardavik.livevideo.utils.MediaFileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Properties;

/**
 * Used to edit a picture. 
 */
public class SharePictureActivity extends Activity {
	//Picture view
	ImageView shareImageView;
	//Path of the picture
	String picturePath;
	//Title bar
	TextView titleTextView;
	//Filter status display
	TextView filterStatusView;
	//Location, longitude, latitude
	String longitude,latitude;
	//Picture to be edited
	Bitmap bitmap;
	// picture cut 
	ImageButton cutButton;
	/**
	 * Built with this activity as both context and owner, and backs the filter gallery.
	 */
	FilterAdapter filterAdapter;
	//Title bar
	RelativeLayout navigationLayout;
	ImageView  navigationButton;
	ImageView searchButton;
	RelativeLayout searchLayout;
	//Whether to attach the location
	CheckBox positionCheckBox;
	//Title box
	private EditText titleEditText;
	//Action of the starting intent
	String action;
	/**
	 * Encoded bytes of the cropped bitmap, held only between reading the crop result and saving
	 * it.
	 */
	byte[] imageBytes;
	int position=0;
	/**
	 * Set to true only after a successful crop when the screen was opened with the edit action.
	 */
	boolean edited=false;//has edited flag.
	Gallery filterGallery=null;
	//Burned after the picture is read
	boolean burnAfterReading=false;

	//listener
	private View.OnClickListener clickListener=new SharePictureClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalConfig.getInstance();
		GlobalConfig.pushActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//Get preference
		SharedPreferences preferences = (SharedPreferences) AppConfig.getSharedValue(6);
		//get saved password; without it the user has to log in first
		String usernameText = preferences.getString("password_title", null);
		// Without a saved password the user is sent to login. The original extras are copied so
		// the login screen receives the same data.
		if(usernameText==null){
			Intent intent=new Intent();
			intent.setClass(SharePictureActivity.this, com.gardavik.livevideo.activity.LoginActivity.class);
			intent.setAction("sharePicture");
			if(getIntent().getExtras()!=null){
				intent.putExtras(getIntent().getExtras());
			}
			startActivity(intent);
			// Finishing here means this half-initialised screen is not left on the back stack.
			SharePictureActivity.this.finish();
		}else{
			//Set conent view
			setContentView(R.layout.share_picture_layout);
			//Initialize title bar
			navigationLayout=(RelativeLayout)findViewById(R.id.main_title_bar).findViewById(R.id.title_bar_navigation_layout);
			navigationButton=(ImageView)findViewById(R.id.main_title_bar).findViewById(R.id.title_bar_navigation_btn);
			navigationButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_back));
			navigationLayout.setOnClickListener(clickListener);
			searchLayout=(RelativeLayout)findViewById(R.id.main_title_bar).findViewById(R.id.title_bar_search_layout);
			searchButton=(ImageView)findViewById(R.id.main_title_bar).findViewById(R.id.title_bar_search_btn);
			// The title bar's search button is reused as a next-step button.
			searchButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_nextstep));
			searchLayout.setOnClickListener(clickListener);
			titleTextView=(TextView)findViewById(R.id.main_title_bar).findViewById(R.id.title);
			//Initialize the picture
			shareImageView=(ImageView)this.findViewById(R.id.share_image);
			shareImageView.setOnClickListener(clickListener);
			//Filter status display
			filterStatusView=(TextView)findViewById(R.id.image_filter_status);
			//cut
			cutButton=(ImageButton)findViewById(R.id.picture_cut);
			// Alpha runs from 0 to 255, so 128 draws the crop button about half transparent.
			cutButton.setAlpha(128);
			cutButton.setOnClickListener(clickListener);
			//initialize a title box
			titleEditText=(EditText)findViewById(R.id.picture_edit_modify_title);
			//Get position
			positionCheckBox=(CheckBox)findViewById(R.id.picture_edit_position_checkbox);
			positionCheckBox.setOnClickListener(clickListener);
			positionCheckBox.setChecked(false);
			action=getIntent().getAction();
			// With no action the layout is shown but no picture is loaded and the filter gallery
			// is never set up, because the return exits before it.
			if(action==null){
				Log.e("SharePictureActivity", "action is null, return");
				return;
			}
			//Get a width and height
			Display display=((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			int screen_width=display.getWidth();
			int screen_height=display.getHeight();
			shareImageView.getMeasuredWidth();
			shareImageView.getMeasuredHeight();
			//If it is shared by the system
			if(action.equals(Intent.ACTION_SEND)){
				showTitles(getString(R.string.default_title),getString(R.string.pic_share_icon));
				Bundle extras=getIntent().getExtras();
				String key=Intent.EXTRA_STREAM;
				// If the share carries no EXTRA_STREAM, no picture is shown.
				if(extras.containsKey(key)){
					Log.i("SharePictureActivity", "uri++="+extras.get(key));
					Uri uri=(Uri)extras.get(key);

					try {
						bitmap = BitmapUtils.decodeUri(this.getContentResolver(), uri, screen_width, screen_height);

						shareImageView.setImageBitmap(bitmap);
						picturePath = MediaFileUtils.saveImage(
								BitmapUtils.toBytes(bitmap), null,false);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}else if(action.equals("com.gardavik.livevideo.action.PICTURE_EDIT_ACTION")){
				//Local image capture entry
				picturePath=getIntent().getStringExtra("picPath");
				String videoTitle=getIntent().getStringExtra("videoTitle");
				longitude=getIntent().getStringExtra("longitude");
				latitude=getIntent().getStringExtra("latitude");
				position=getIntent().getIntExtra("pos",0);
				burnAfterReading=getIntent().getBooleanExtra("burnAfterReading",false);
				showTitles(videoTitle,getString(R.string.picture_edit));
				// A failed decode returns null and leaves the image view empty.
				bitmap=BitmapUtils.decodeScaledBitmap(picturePath,screen_width,screen_height);
				if(bitmap!=null){
					shareImageView.setImageBitmap(bitmap);
				}
			}
			filterGallery=((Gallery)findViewById(R.id.galleryFilter));
			filterAdapter=new FilterAdapter(this,this);
			filterGallery.setAdapter(filterAdapter);
			// The gallery starts on its third item.
			filterGallery.setSelection(2);
			filterGallery.setBackgroundColor(getResources().getColor(R.color.gray_custom));
			filterGallery.setAnimationDuration(1500);
			filterGallery.setOnItemClickListener(new SharePictureItemClickListener(this));
		}

	}
	//Display the title information
	private void showTitles(String videoTitle, String title) {
		// The default placeholder title is not copied into the edit box, so the user starts from
		// an empty field.
		if(videoTitle!=null && !videoTitle.equals(getString(R.string.default_title))){
			titleEditText.setText(videoTitle);
		}
		titleTextView.setText(title);
	}

	//Cut the picture
	public final void cropImage(Uri uri){
		// The crop writes its output to the same URI it reads, overwriting the source. With
		// return-data false the result arrives as a file rather than as extras. Request code 1 is
		// matched in onActivityResult.
		Intent intent = new Intent("com.android.camera.action.CROP");
		String key="crop";
		String key2="scale";
		String key3="output";
		String key4="outputFormat";
		String key5="return-data";
		String key6="noFaceDetection";
		intent.setDataAndType(uri, "image/*");
		intent.putExtra(key, true);
		intent.putExtra(key2, true);
		intent.putExtra(key3, uri);
		intent.putExtra(key4, Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra(key5, false);
		intent.putExtra(key6, true);
		startActivityForResult(intent, 1);
	}
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1://cut image;
			// The result is read back from picturePath, so this only sees the crop when cropImage
			// was given that same file.
			Uri selectUri=Uri.fromFile(new File(picturePath));
			if(resultCode==RESULT_OK && selectUri!=null){
				try {
					InputStream inputStream;
					inputStream = getContentResolver().openInputStream(selectUri);
					bitmap=BitmapFactory.decodeStream(inputStream);
					inputStream.close();
					shareImageView.setImageBitmap(bitmap);
					imageBytes=BitmapUtils.toBytes(bitmap);
				} catch (Exception e) {
					e.printStackTrace();
					// A read failure skips the save and leaves edited unchanged.
					break;
				}
				// The re-encoded bitmap overwrites picturePath. A null return shows a failure
				// toast, and edited is still set afterwards.
				if(MediaFileUtils.saveImage(imageBytes,picturePath, false)==null){
					Toast.makeText(SharePictureActivity.this, getString(R.string.image_cut_failed),Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(SharePictureActivity.this, getString(R.string.iamge_cut_cancel),Toast.LENGTH_SHORT).show();
				break;
			}
			if(action.equals("com.gardavik.livevideo.action.PICTURE_EDIT_ACTION")){
				edited=true;
			}
			break;
		}
	}

	/**
	 * Writes the media.info file next to the picture.
	 * @return the written properties, or null on failure
	 */
	final Properties writeMediaInfo(){
		String title=titleEditText.getText().toString();
		// A blank title is replaced by the default title.
		if(title==null || title.trim().equals("")){
			title=getString(R.string.default_title);
		}
		File media_info=null;
		OutputStream outputStream=null;
		Properties properties=null;
		try {
			// Dropping the last six characters turns a path such as ".../v1/a.jpg" into ".../v1",
			// which gives ".../v1/media.info". The URL value below uses the same folder.
			String directory = picturePath.substring(0, picturePath.length() - 6);
			String dir = directory + "/media.info";
			media_info=new File(dir);
			properties=new Properties();
			String key1="serverVID";
			String value1="0";
			String key2="author";
			String value2=((SharedPreferences) AppConfig
					.getSharedValue(6)).getString("username_title", "");
			String key3="URL";
			String value3=picturePath.substring(0,picturePath.length()-6);
			String key4="previewPic";
			String value4=picturePath;
			String key5="title";
			String value5=title;
			String key6="description";
			String value6=getString(R.string.default_description);
			String key7="uploadTime";
			String value7=DateFormatter.formatDateTime(new Date());
			String key8="endTime";
			String value8="";
			String key9="tsLength";
			String value9=String.valueOf(GlobalConfig.tsLength);
			String key10="tsCount";
			String value10="0";
			String key11="liveFlag";
			String value11="0";
			String key12="shareModel";
			String value12="0";
			String key13="integrity";
			String value13="0";
			String key14="validFlag";
			String value14="1";
			String key15="longitude";
			String value15="null";
			String key16="latitude";
			String value16="null";
			String key17="burnAfterReading";

			// Existing properties are loaded first so keys not written here survive. The output
			// stream is opened only after loading, because FileOutputStream truncates the file and
			// opening it earlier would wipe what is being read.
			if(media_info.exists() || media_info.createNewFile()){
				FileInputStream inputStream=new FileInputStream(media_info);
				try {
					properties.load(inputStream);
				} finally {
					inputStream.close();
				}
				outputStream=new FileOutputStream(media_info);
				properties.setProperty(key1, value1);
				properties.setProperty(key2, value2);
				properties.setProperty(key3, value3);
				properties.setProperty(key4, value4);
				properties.setProperty(key5, value5);
				properties.setProperty(key6, value6);
				properties.setProperty(key7, value7);
				properties.setProperty(key8, value8);
				properties.setProperty(key9, value9);
				properties.setProperty(key10, value10);
				properties.setProperty(key11, value11);
				properties.setProperty(key12, value12);
				properties.setProperty(key13, value13);
				properties.setProperty(key14, value14);
				//Only attach the location when the checkbox is shown and checked
				if(positionCheckBox.getVisibility()==View.VISIBLE && positionCheckBox.isChecked()){
					properties.setProperty(key15, longitude==null?"null":longitude);
					properties.setProperty(key16, latitude==null?"null":latitude);
				}else{
					properties.setProperty(key15, value15);
					properties.setProperty(key16, value16);
				}
				properties.setProperty(key17,burnAfterReading?"true":"false");
				GlobalConfig.bitsPerSample=properties.size();
				try {
					properties.store(outputStream, "");
					outputStream.flush();
				} finally {
					outputStream.close();
				}
			}else{
				Log.e("SharePictureActivity", "file does not exist");
				properties=null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			properties=null;
		}
		return properties;
	}

	// Updates title, location and burn-after-reading flag in an existing media.info
	final Properties updateMediaInfo(){
		String title=titleEditText.getText().toString();
		// Uses the same folder derivation as writeMediaInfo.
		String directory = picturePath.substring(0, picturePath.length() - 6);
		String dir = directory + "/media.info";
		File media_info = new File(dir);
		Properties properties=new Properties();
		String key1="title";
		String key2="longitude";
		String key3="latitude";
		String key4="burnAfterReading";
		try{
			// Only an existing media.info is updated. A missing file gives null, and every other
			// key already in the file is kept.
			if(media_info.exists()){
				FileInputStream inputStream=new FileInputStream(media_info);
				try{
					properties.load(inputStream);
				}finally{
					inputStream.close();
				}
				properties.setProperty(key1, title==null||title.trim().equals("")?getString(R.string.default_title):title);
				//Only attach the location when the checkbox is shown and checked
				if(positionCheckBox.getVisibility()==View.VISIBLE && positionCheckBox.isChecked()){
					properties.setProperty(key2, longitude==null?"null":longitude);
					properties.setProperty(key3, latitude==null?"null":latitude);
				}else{
					properties.setProperty(key2,"null");
					properties.setProperty(key3, "null");
				}
				properties.setProperty(key4, burnAfterReading?"true":"false");
				// As in writeMediaInfo, the file is opened for writing only after it has been
				// read, because opening truncates it.
				OutputStream fs=new FileOutputStream(media_info);
				try{
					properties.store(fs, "");
					fs.flush();
				}finally{
					fs.close();
				}
			}else{
				properties=null;
			}
		}catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return properties;
	} 
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// On a system share, back removes the folder that holds the saved copy, so an
			// abandoned share leaves no files, while edit-mode pictures are kept. super still
			// handles the key, so the screen closes.
			if(Intent.ACTION_SEND.equals(action) && picturePath!=null){
				FileUtils.deleteFolder(picturePath.substring(0, picturePath.length()-6));
			}
		}
		return super.onKeyDown(keyCode,event);
	}

	@Override
	protected void onDestroy() {
		if(bitmap!=null){
			// recycle frees the pixel memory at once instead of waiting for collection.
			bitmap.recycle();
			bitmap=null;
			System.gc();
		}
		if(imageBytes!=null){
			imageBytes=null;
			System.gc();
		}
		// The static shared filter bitmap is recycled only if it is not recycled already, then set
		// to null so later users find it absent.
		if(PixelBitmap.sharedBitmap!=null && !PixelBitmap.sharedBitmap.isRecycled()){
			PixelBitmap.sharedBitmap.recycle();
			PixelBitmap.sharedBitmap=null;
		}
		super.onDestroy();
		GlobalConfig.getInstance();
		// Mirrors pushActivity in onCreate.
		GlobalConfig.popActivity(this);
	}
}
