/*
 * Shows a card image as a background scaled to screen width, with a preview frame in
 * CardPreviewView. The "activity" extra picks the mode. From MainFragmentActivity, it reads video
 * details, counts and comments, loads the preview through BitmapLoader, and returns them as a
 * result in finish. Otherwise it decodes a local preview file. Any preview that fails to load
 * falls back to default_preview at 288x352. onActivityResult updates the comment state, so a later
 * finish returns the new values.
 */
package com.gardavik.livevideo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardavik.image.BitmapUtils;
import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.config.AppConfig;
import com.gardavik.livevideo.utils.image.BitmapLoader;
import com.gardavik.livevideo.view.CardPreviewView;
import com.gardavik.model.ServerInfo;
import com.gardavik.model.SessionConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;

public class CardPreviewActivity extends Activity {
	 private CardPreviewView filmGate;
	 ImageView backgroundImage;
	 private RelativeLayout navigationLayout;
	 private RelativeLayout searchLayout;
	 private ImageView navigationButton;
	 private TextView titleView;
	 private BitmapLoader imageLoader;
	 private String cardImagePath = null;
	 String previewImagePath = null;
	 String previewPath,videoAuthor,imageUrl,desc,title,videoTime;
	 String videoRealPath = null;
	 ServerInfo commentDetail;
	 private String sourceActivity = null;
	 int commentsCount,videoMode;
	 /**
	  * New comments are inserted at index 0, and finish returns only element 0.
	  */
	 ArrayList comments = new ArrayList();
	 int position = 0;
	 int vid = 0, requestCode = 0;
	 String userId,url=null;
	 float duration = 0;
	 /**
	  * Set only in MainFragmentActivity mode and cleared in finish, so the result is set at most
	  * once.
	  */
	 private boolean resultPending = false;
	 int likeCount = 0,dislikeCount = 0;
	 boolean isOpen = true,fromMainFragment = false,commentAdded = false;

	void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	// Starts the player for the given video path
	static void playVideo(String videoPath) {
		// The video path travels as the SessionConfig device name.
		SessionConfig item = new SessionConfig();
		item.setDeviceName(videoPath);
		Vtc365PlayerActivity.start(item, null);
	}

	// Called after the details screen is started; no receiver in the app listens for it, so
	// there is nothing to send.
	void sendOpenBroadcast() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		GlobalConfig.getInstance().pushActivity(this);
		setContentView(R.layout.card_preview);
		navigationLayout = (RelativeLayout) findViewById(R.id.main_title_bar).findViewById(R.id.title_bar_navigation_layout);
        navigationButton = (ImageView) findViewById(R.id.main_title_bar).findViewById(R.id.title_bar_navigation_btn);
        navigationButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_back));
        navigationLayout.setOnClickListener(navigationClickListener);
		backgroundImage = (ImageView)findViewById(R.id.bless_backgroud_image);
		filmGate = (CardPreviewView)findViewById(R.id.bless_film_gate);
        titleView = (TextView) findViewById(R.id.main_title_bar).findViewById(R.id.title);
        titleView.setText(getResources().getString(R.string.card_preview));
        searchLayout = (RelativeLayout) findViewById(R.id.main_title_bar).findViewById(R.id.title_bar_search_layout);
        searchLayout.setVisibility(View.GONE);
        imageLoader = BitmapLoader.getInstance(this);
          
        Bundle extras = getIntent().getExtras();
        // Extras and cardImagePath must be non-null, because startsWith is called on the path
        // below.
        cardImagePath = extras.getString("cardImagePath");
        sourceActivity = extras.getString("activity");
        if(sourceActivity != null && sourceActivity.equals("MainFragmentActivity")){
        	fromMainFragment = true;
        	previewPath = extras.getString("previewPath");
        	resultPending = true;
        	position = extras.getInt("pos");
        	likeCount = extras.getInt("likeCnt",0);
        	dislikeCount= extras.getInt("dislikeCnt",0);
        	userId = extras.getString("userId");
        	vid = extras.getInt("vid");
        	url = extras.getString("url");
        	// Shared config value 21 is the prefix, and "/LiveVideoServer/" is removed from the
        	// path. For example, "/LiveVideoServer/img/a.jpg" becomes the prefix plus "img/a.jpg".
        	previewImagePath = (String)AppConfig.getSharedValue(21) + previewPath.replace("/LiveVideoServer/", "");
        	duration = extras.getFloat("duration", 0);
        	title = extras.getString("title");
    		desc = extras.getString("desc");
    		videoTime = extras.getString("videoTime");
    		videoMode = extras.getInt("videoMode");
    		imageUrl = extras.getString("imageUrl");
    		videoAuthor = extras.getString("videoAuthor");
    		commentsCount = extras.getInt("commentsCount");
    		isOpen = extras.getBoolean("open");
    		// Defaults to the current requestCode of 0 when the extra is absent.
    		requestCode = extras.getInt("requestCode", requestCode );
            // Comments are copied only when the extra exists and is non-empty.
            if (extras.getSerializable("commentDetails") != null && ((ArrayList) extras.getSerializable("commentDetails")).size() > 0) {
            	comments.addAll((ArrayList<ServerInfo>) extras.getSerializable("commentDetails"));
            }
        }else{
        	fromMainFragment = false;
            previewImagePath = extras.getString("previewImgPath");
            videoRealPath = extras.getString("videoRealPath");
        }
		Bitmap imagePic = null;
		// An "http:" path goes through the loader with CardImageListener, while any other path is
		// decoded as a file. If neither returns a bitmap, the background is not sized here.
		if (cardImagePath.startsWith("http:")) {
			imagePic = imageLoader.loadBitmap(backgroundImage, cardImagePath, new CardImageListener(this));
		} else {
			imagePic = BitmapFactory.decodeFile(cardImagePath);
		}
		Display display =  getWindowManager().getDefaultDisplay();
		if(imagePic!=null){
			int screenWidth = display.getWidth();
			// The height keeps the aspect ratio. The multiplication happens before the division,
			// so a 540x720 image on a 1080-wide screen gives 720*1080/540 = 1440.
			RelativeLayout.LayoutParams params = new  RelativeLayout.LayoutParams(screenWidth,imagePic.getHeight() * screenWidth/imagePic.getWidth());
			backgroundImage.setLayoutParams(params);
			backgroundImage.setImageBitmap(imagePic);		
		}
 if(fromMainFragment){
			// The bitmap is loaded with no target view or listener, and a null result falls back
			// to the default preview.
			Bitmap b = imageLoader.loadBitmap(null, previewImagePath, null);
			
			if(b==null){
				b = BitmapUtils.decodeResource(getResources(), R.drawable.default_preview, 288, 352);
			}
			filmGate.setImageBitmap(b);
		
 } else {
		// In local mode, a null decode and a missing file both fall back to default_preview.
		Uri uri = Uri.fromFile(new File(previewImagePath));
		try {
			Bitmap bitmap = BitmapUtils.decodeUri(this.getContentResolver(), uri, 288, 352);
			if (bitmap != null) {
				filmGate.setImageBitmap(bitmap);
			} else {
				Bitmap b = BitmapUtils.decodeResource(getResources(), R.drawable.default_preview, 288, 352);
				filmGate.setImageBitmap(b);
			}
		} catch (FileNotFoundException e) {
			Bitmap b = BitmapUtils.decodeResource(getResources(), R.drawable.default_preview, 288, 352);
			filmGate.setImageBitmap(b);
			}
}
        filmGate.setOnClickListener(filmGateClickListener);
	}
 View.OnClickListener navigationClickListener = new CardPreviewClickListener2(this);
 
 View.OnClickListener filmGateClickListener = new CardPreviewClickListener(this);

 @Override
public void finish() {
	// The result bundle carries the counts, position, vid and only the first comment, and is built
	// only while resultPending and commentAdded is false.
	if(!commentAdded && resultPending){
	 Intent intent = new Intent();
     Bundle b = new Bundle();
     b.putInt("commentsCount", commentsCount);
     if (comments.size() > 0)
         b.putSerializable("commentDetails", (Serializable) comments.get(0));
     b.putInt("pos", position);
     b.putInt("vid", vid);
     b.putInt("likeCnt", likeCount);
     b.putInt("dislikeCnt", dislikeCount);
     intent.putExtras(b);
     this.setResult(Activity.RESULT_OK, intent);
	resultPending = false;
}
	super.finish();
}

 @Override
protected void onDestroy() {
	super.onDestroy();
	if(comments != null){
		comments.clear();		
	}
	// Frees the views, the preview bitmap and the comment list, then pops the activity.
	GlobalConfig.recycleView(findViewById(R.id.RootView));
	filmGate.clearImageBitmap();
	System.gc();
	GlobalConfig.getInstance().popActivity(this);
}
 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("CardPreviewActivity", "onActivityResult request code:" + requestCode + " resultCode" + resultCode);
		// Only replies to the stored requestCode that carry data are read. The
		// comment is inserted at index 0 so finish() returns it.
		if (requestCode == this.requestCode && data != null) {
			Bundle bundle = data.getExtras();
			commentsCount = bundle.getInt("commentsCount");
			commentDetail = (ServerInfo) bundle.getSerializable("commentDetails");
			comments.add(0, commentDetail);
			position = bundle.getInt("pos");
			likeCount = bundle.getInt("likeCnt", 0);
			dislikeCount = bundle.getInt("dislikeCnt", 0);
			// With commentAdded false, a later finish still returns these updated values if
			// resultPending is true.
			commentAdded = false;
		}

	}

}
