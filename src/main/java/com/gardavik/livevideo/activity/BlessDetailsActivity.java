/*
 * Shows the detail screen for one card. It reads the card number, image path and mode flag from
 * the launching intent, sets up the shared title bar, then loads the image, either through
 * BitmapLoader for http paths or by decoding a local file, and scales it to the screen width. The
 * title-bar icon depends on whether VcardStore already holds the card. Clicks from the back area,
 * the icon, the right layout and the record button all go to one BlessDetailsClickListener. The
 * activity registers with GlobalConfig in onCreate and unregisters in onDestroy.
 */
package com.gardavik.livevideo.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.utils.image.BitmapLoader;
import com.gardavik.livevideo.utils.image.VcardStore;

/**
 * 滤镜详情页
 *
 */
public class BlessDetailsActivity extends Activity {

	/**
	 * Key looked up in VcardStore; when the intent lacks it, onCreate stops after the title bar is
	 * set up.
	 */
	String cardNum = null;
	String rvid = null;
	String imagePath = null; // 滤镜图片的路径，可能是个本地路径或网络路径
	String previewPath = null;
	String name = null;
	String title = null;

	RelativeLayout detailsLayout;
	RelativeLayout navigationLayout;
	RelativeLayout rightLayout;
	ImageView navigationButton;
	RelativeLayout searchLayout;
	ImageView searchButton;
	ImageView detailsImage;
	TextView titleView;

	ImageView startRecordButton;
	ImageView filmGate;

	/**
	 * True selects background-edit mode (right layout shown); false selects record mode (record
	 * button and search area shown).
	 */
	private boolean isModifyBackground = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, otherwise the framework rejects the window feature
		// request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		GlobalConfig.getInstance().pushActivity(this);
		setContentView(R.layout.bless_details_layout);

		cardNum = this.getIntent().getStringExtra("cardNum");
		rvid = this.getIntent().getStringExtra("rvid");
		imagePath = this.getIntent().getStringExtra("imagePath");
		previewPath = this.getIntent().getStringExtra("previewPath");
		// A missing extra yields false, so plain launches get record mode.
		isModifyBackground = getIntent().getBooleanExtra("isModifyBackground",
				false);

		navigationLayout = (RelativeLayout) findViewById(R.id.main_title_bar)
				.findViewById(R.id.title_bar_navigation_layout);
		rightLayout = (RelativeLayout) findViewById(R.id.main_title_bar)
				.findViewById(R.id.title_bar_right_layout);
		navigationButton = (ImageView) findViewById(R.id.main_title_bar)
				.findViewById(R.id.title_bar_navigation_btn);
		navigationButton
				.setImageDrawable(getResources().getDrawable(R.drawable.btn_back));
		navigationLayout.setOnClickListener(clickListener);

		searchLayout = (RelativeLayout) findViewById(R.id.main_title_bar)
				.findViewById(R.id.title_bar_search_layout);
		searchButton = (ImageView) findViewById(R.id.main_title_bar)
				.findViewById(R.id.title_bar_search_btn);
		name = getIntent().getStringExtra("name");
		title = getIntent().getStringExtra("title");

		// The listener is attached only when the layout actually contains this button.
		if (searchButton != null) {
			VcardStore vcardStore = VcardStore.getInstance();
			// A non-null result from findCard means the card is stored, which picks the unfav
			// icon; otherwise the fav icon is shown.
			if (vcardStore != null && vcardStore.findCard(cardNum) != null) {
				// 已收藏
				searchButton
						.setImageResource(R.drawable.videolist_btn_unfav);
			} else {
				// 未收藏
				searchButton.setImageResource(R.drawable.videolist_btn_fav);
			}
			searchButton.setOnClickListener(clickListener);
		}

		titleView = (TextView) findViewById(R.id.main_title_bar).findViewById(
				R.id.title);
		titleView.setText(getResources().getString(R.string.video_details));

		detailsLayout = (RelativeLayout) findViewById(R.id.bless_details_layout);
		detailsImage = (ImageView) findViewById(R.id.bless_details_image);

		// Returning here leaves startRecordButton and filmGate null, skips image loading and skips
		// the visibility switch below, so onDestroy has to tolerate those nulls.
		if (cardNum == null) {
			Log.e("BlessDetailsActivity", "cradNum is null, return");
			return;
		}

		startRecordButton = (ImageView) findViewById(R.id.btn_start_record);
		startRecordButton.setOnClickListener(clickListener);

		rightLayout.setOnClickListener(clickListener);

		filmGate = (ImageView) findViewById(R.id.bless_film_gate);
		filmGate.setVisibility(View.INVISIBLE);

		try {
			Bitmap bit = null;
			// A null imagePath throws here; the catch below logs it, and the visibility switch
			// still runs.
			if (imagePath.startsWith("http:")) {
				// For network paths the loader gets the view and a callback; when it returns null,
				// nothing is sized or set here.
				bit = BitmapLoader.getInstance(BlessDetailsActivity.this).loadBitmap(detailsImage, imagePath, new BlessImageCallback(this));
			} else {
				bit = BitmapFactory.decodeFile(imagePath);
			}
			
			if (bit != null) {
				int maxW = getWindowManager().getDefaultDisplay().getWidth();
				int actW = maxW;
				// Keeps the aspect ratio at full screen width. For example, width 1080 and an
				// 800x600 bitmap give 600*1080/800 = 810. Multiplying before dividing limits
				// integer truncation.
				int actH = bit.getHeight() * actW / bit.getWidth();
				
				RelativeLayout.LayoutParams dparams = new RelativeLayout.LayoutParams(actW, actH);
				detailsImage.setLayoutParams(dparams);
				detailsImage.setImageBitmap(bit);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (isModifyBackground) {
			startRecordButton.setVisibility(View.INVISIBLE);
			rightLayout.setVisibility(View.VISIBLE);
			searchLayout.setVisibility(View.INVISIBLE);
		} else {
			startRecordButton.setVisibility(View.VISIBLE);
			rightLayout.setVisibility(View.INVISIBLE);
			searchLayout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Initialized when the object is constructed, so it already exists when onCreate registers it.
	 */
	View.OnClickListener clickListener = new BlessDetailsClickListener(this);

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GlobalConfig.getInstance().popActivity(this);

		// filmGate is only set when a card number was passed in
		if (filmGate != null) {
			filmGate.setImageBitmap(null);
		}

		try {
			// Taken before the image is cleared so its callback can still be detached afterwards.
			Drawable delDrawble = detailsImage.getDrawable();
			if (null != delDrawble) {
				if (delDrawble instanceof BitmapDrawable) {
					Bitmap delBmp = ((BitmapDrawable) delDrawble).getBitmap();
				}
			}
			detailsImage.setImageBitmap(null);
			if (delDrawble != null) {
				// Detaches the drawable from the view that was drawing it.
				delDrawble.setCallback(null);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
