/*
 * Lets the user edit a profile whose fields are shown as button labels, seeded from the launching
 * intent's extras and optionally refreshed from a cached JSON file by loadProfileFromFile. Static
 * helpers take the activity as an argument, and listener objects built with `this` hold the same
 * reference. saveProfile gathers the labels into a fixed-order string array and runs
 * ProfileUpdateTask. The portrait follows album or camera, then the crop activity (request code
 * 3), then a JPEG written to portraitPath, then message 21 on the static handler. The location
 * dialog pairs provinceNames index i with cityNames row i.
 */
package com.gardavik.livevideo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.gardavik.image.BitmapUtils;
import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.config.AppConfig;
import com.gardavik.livevideo.config.StoragePaths;
import com.gardavik.livevideo.utils.cache.FileUtils;
import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileEdit extends Activity{

	/**
	 * Starts as the portrait decoded in onCreate, or the default drawable when no portrait file
	 * decodes.
	 */
	Bitmap portraitBitmap = null;
	/**
	 * Set only through setPendingFlag. When true and the birthday label has 8 characters,
	 * saveProfile overwrites the age label with ageValue before sending.
	 */
	boolean pendingFlag = false;
	
	Button userIdButton;
	Button nicknameButton;
	Button genderButton;
	Button locationButton;
	Button ageButton;
	Button birthdayButton;
	Button emailButton;
	Button qqButton;
	Button signButton;
	
	int ageValue;
	boolean ageEdited;
	
	private String portraitDir;
	private String coverPath;
	/**
	 * Static, so it is shared by every instance of this activity. onActivityResult stores each
	 * cropped portrait under key 0, replacing the previous one.
	 */
	static HashMap portraitDrawables = new HashMap();
	
	AlertDialog locationDialog;
	ProgressDialog progressDialog;
	
	/**
	 * Static and reassigned by every onCreate, so it points at the most recently created
	 * instance's handler. onActivityResult posts message 21 through it.
	 */
	public static Handler handler = null;
	
	CircleImageView portraitView;
	ImageView portraitEditButton;
	
	private Spinner provinceSpinner = null;  
    Spinner citySpinner = null;  
    ArrayAdapter provinceAdapter = null;  
    ArrayAdapter cityAdapter = null;  
    String portraitPath;
    
    // ASCII characters count as half a character
    static long getTextLength(CharSequence text) {
        double length = 0.0;
        for (int index = 0; index < text.length(); index++) {
            char ch = text.charAt(index);
            if (ch > '\0' && ch < '\u007f') {
                length += 0.5;
            } else {
                length += 1.0;
            }
        }
        return Math.round(length);
    }
    
    /**
     * A builder is made on every call, but only the first call shows it; later calls re-show the
     * cached dialog. locationView must already be inflated, as it is in onCreate. Because the
     * dialog is not cancelable, it closes only through one of its two buttons.
     */
    static void showLocationDialog(ProfileEdit edit, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setView(edit.locationView);
        builder.setPositiveButton("确认", new LocationConfirmListener(edit));
        builder.setNegativeButton("取消", new NoOpDialogClickListener(edit));
        if (edit.locationDialog == null) {
            edit.locationDialog = builder.show();
        } else {
            edit.locationDialog.show();
        }
    }
    
    static void showToast(ProfileEdit edit, String text) {
        Toast.makeText(edit, text, Toast.LENGTH_SHORT).show();
    }
    
    // QQ number: 5 digits not starting with 0, or 6 to 12 digits
    static boolean isQQNumber(String text) {
        // String.matches tests the whole string, so "10000" passes, "01234" fails, "012345"
        // passes, and a 13-digit string fails.
        return text.matches("([1-9][0-9]{4})|([0-9]{6,12})");
    }
    
    static boolean setPendingFlag(ProfileEdit edit) {
        // Always returns true after marking the age as pending for saveProfile.
        edit.pendingFlag = true;
        return true;
    }
    
    static void saveProfile(ProfileEdit edit) {
        ProfileUpdateTask task = new ProfileUpdateTask(edit);
        String userId = edit.userIdButton.getText().toString();
        String nickname = edit.nicknameButton.getText().toString();
        // "女" maps to "1", "男" to "2", and any other label to "0". These are the same codes
        // loadProfileFromFile reads back from the cache's integer gender field.
        String gender = edit.genderButton.getText().toString().equals("女") ? "1"
                : edit.genderButton.getText().toString().equals("男") ? "2" : "0";
        String day;
        String month;
        String year;
        // Expects the yyyyMMdd form that loadProfileFromFile builds. For example "19900715" splits
        // into year "1990", month "07" and day "15". Any other length sends null for all three
        // parts.
        if (edit.birthdayButton.getText().toString().length() == 8) {
            year = edit.birthdayButton.getText().toString().substring(0, 4);
            month = edit.birthdayButton.getText().toString().substring(4, 6);
            day = edit.birthdayButton.getText().toString().substring(6);
            if (edit.pendingFlag) {
                edit.ageButton.setText(String.valueOf(edit.ageValue));
            }
        } else {
            day = null;
            month = null;
            year = null;
        }
        String email = edit.emailButton.getText().toString();
        String qq = edit.qqButton.getText().toString();
        String mysign = edit.signButton.getText().toString();
        // The nickname is committed synchronously to the preferences returned by AppConfig before
        // the update task starts, so it is stored locally even if the upload fails.
        SharedPreferences.Editor editor = ((SharedPreferences) AppConfig.getSharedValue(6)).edit();
        editor.putString("username_nickname", nickname);
        editor.commit();
        // The order of these 15 positions is the contract with ProfileUpdateTask: location comes
        // from the firstLocation and secondLocation fields, not the button label, and indexes 9,
        // 12 and 14 are always "1".
        String[] profiles = {userId, nickname, gender, edit.firstLocation, edit.secondLocation,
                edit.ageButton.getText().toString(), year, month, day, "1", email, qq, "1", mysign, "1"};
        String profilesText = "profiles: " + profiles.toString();
        task.execute(profiles);
    }
    
    static void showPhotoSourceDialog(ProfileEdit edit) {
        // The negative button opens the album listener and the positive button opens the camera
        // listener. Their results come back to onActivityResult as request codes 1 and 2.
        new AlertDialog.Builder(edit).setTitle(edit.getString(R.string.choose_photos))
                .setNegativeButton(edit.getString(R.string.album), new AlbumClickListener(edit))
                .setPositiveButton(edit.getString(R.string.take_photo), new TakePhotoClickListener(edit)).show();
    }
    
    static void dismissProgressDialog(ProfileEdit edit) {
        // Nulling the field after dismissing makes the next showProgressDialog build a fresh
        // dialog.
        if (edit.progressDialog != null) {
            edit.progressDialog.dismiss();
            edit.progressDialog = null;
        }
    }
    
    static void showProgressDialog(ProfileEdit edit) {
        // The dialog is created lazily once and reused until one of the dismiss helpers clears it.
        if (edit.progressDialog == null) {
            edit.progressDialog = new ProgressDialog(edit);
            edit.progressDialog.setMessage(edit.getString(R.string.wait_notice));
        }
        edit.progressDialog.show();
    }
    
    static void cancelProgressDialog(ProfileEdit edit) {
        // Does the same as dismissProgressDialog: it dismisses and clears the dialog, and does
        // nothing when none is showing.
        if (edit.progressDialog != null) {
            edit.progressDialog.dismiss();
            edit.progressDialog = null;
        }
    }
    
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        
        GlobalConfig.getInstance();
    	// Registers this activity with GlobalConfig; onDestroy removes it again.
    	GlobalConfig.pushActivity(this);
    	
        // Static, built by appending "saveImg.do" to the base string AppConfig returns.
        saveImageUrl=(String) AppConfig.getSharedValue(21)+"saveImg.do";
        
        setContentView(R.layout.profile_edit);
        RelativeLayout navigationLayout = (RelativeLayout) findViewById(R.id.title_bar_navigation_layout);
        // The title bar shares the field listener with the editable buttons below.
        navigationLayout.setOnClickListener(fieldClickListener);
        
        userIdButton = (Button) findViewById(R.id.VTC);
        nicknameButton = (Button) findViewById(R.id.VTC1);
        genderButton = (Button) findViewById(R.id.VTC2);
        locationButton = (Button) findViewById(R.id.VTC3);
        ageButton = (Button) findViewById(R.id.VTC4);
        birthdayButton = (Button) findViewById(R.id.VTC5);
        emailButton = (Button) findViewById(R.id.VTC6);
        qqButton = (Button) findViewById(R.id.VTC7);
        signButton = (Button) findViewById(R.id.VTC8);
        portraitView = (CircleImageView) findViewById(R.id.profile_portrait);
		portraitEditButton = (ImageView) findViewById(R.id.portrait_edit_btn);
        
		// The launching intent must carry extras, because getExtras returns null otherwise and the
		// next line would throw.
		Bundle bundle = getIntent().getExtras();
		String userId = bundle.getString("userId");
		userIdButton.setText(userId);
		
		String nickname = bundle.getString("nickname");
		nicknameButton.setText(nickname);
		
		String gender = bundle.getString("gender");
		genderButton.setText(gender);
		
		firstLocation = bundle.getString("firstLocation");
		secondLocation = bundle.getString("secondLocation");
		// Java string concatenation turns a missing extra into the text "null" within the label.
		locationButton.setText(firstLocation + secondLocation);

		String birthday = bundle.getString("birthday");
		birthdayButton.setText(birthday);
		
		String age = bundle.getString("age");
		ageButton.setText(age);
		
		String qq = bundle.getString("qq");
		qqButton.setText(qq);
		
		String email = bundle.getString("email");
		emailButton.setText(email);
		
		String mysign = bundle.getString("mysign");
		signButton.setText(mysign);
		
		new StoragePaths();
		// portraitDir and portraitPath are the directory and file that onActivityResult writes the
		// cropped JPEG into.
		portraitDir = StoragePaths.getUserProfileDir(userId);
		portraitPath = StoragePaths.getPortraitPath(userId);
		coverPath = StoragePaths.getProfileDir(userId);
		// This path is the only input loadProfileFromFile reads.
		profileJsonPath = StoragePaths.getProfileCachePath(userId);
	    
        nicknameButton.setOnClickListener(fieldClickListener);
        genderButton.setOnClickListener(fieldClickListener);
        locationButton.setOnClickListener(fieldClickListener);
        ageButton.setOnClickListener(fieldClickListener);
        birthdayButton.setOnClickListener(fieldClickListener);
        emailButton.setOnClickListener(fieldClickListener);
        qqButton.setOnClickListener(fieldClickListener);
        signButton.setOnClickListener(fieldClickListener);
        
        portraitEditButton.setOnClickListener(portraitClickListener);
        // Tapping the portrait and tapping its edit icon go to different listeners.
        portraitView.setOnClickListener(editClickListener);
			
		LayoutInflater inflater = LayoutInflater.from(this);  
		// Inflated once with no parent and kept for showLocationDialog, which sets this same view
		// on its dialog every time.
		locationView = (LinearLayout) inflater.inflate(R.layout.location, null);
		provinceSpinner = (Spinner)locationView.findViewById(R.id.spin_province);  
        citySpinner = (Spinner)locationView.findViewById(R.id.spin_city);  
  
        provinceAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, provinceNames);  
        
        provinceSpinner.setAdapter(provinceAdapter);  
        // The city adapter must hold the row matching the selected province, so both start at
        // index 3.
        provinceSpinner.setSelection(3, true); 
        
        cityAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, cityNames[3]);  
        citySpinner.setAdapter(cityAdapter);  
        citySpinner.setSelection(0, true); 
        provinceSpinner.setOnItemSelectedListener(new ProvinceSelectedListener(this));  
        citySpinner.setOnItemSelectedListener(new CitySelectedListener(this));
  
        // 250 by 250 matches the crop output size requested in startCrop. A null result, from a
        // missing or undecodable file, falls back to the bundled default portrait.
        Bitmap bitmap = BitmapUtils.decodeScaledBitmap(portraitPath, 250, 250);
        if (bitmap == null) {
            bitmap = BitmapUtils.decodeRawResource(getResources(), R.drawable.default_portrait);
        }
        portraitBitmap = bitmap;
		portraitView.setImageBitmap(bitmap);
		
		// Created last, after the views it may update exist.
		handler = new ProfileEditHandler(this);
    }
    
    @Override
    protected void onDestroy(){
    	 super.onDestroy();
    	 
    	 GlobalConfig.getInstance();
	     GlobalConfig.popActivity(this);
    }
    
    /**
     * Each field has its own try, so a missing or mistyped key skips only that field and leaves
     * the intent value in place. A file that cannot be read or parsed as a whole leaves every
     * label unchanged.
     */
    protected final void loadProfileFromFile() {
    	File file = new File(profileJsonPath);
	    try {
	    	String jsonString = FileUtils.readFile(file);
	    	JSONObject json = new JSONObject(jsonString);
            
        	try{
	    		String nickname = json.getString("nickname");
				nicknameButton.setText(nickname);
        	} catch (JSONException e) {}
	    	
	        try{
	    		// The cache stores gender as an integer. 2 shows the man string, 1 the woman
	    		// string, and anything else clears the label.
	    		String gender = String.valueOf(json.getInt("gender"));
				genderButton.setText(gender.equals("2") ? getString(R.string.man) : 
						(gender.equals("1") ? getString(R.string.woman) : null));
	        } catch (JSONException e) {}

	        try{
	    		String firstLocation = json.getString("firstLocation");
	    		String secondLocation = json.getString("secondLocation");
				locationButton.setText(firstLocation + secondLocation);
	        } catch (JSONException e) {}
	        
	        try{
	    		String age = json.getString("age");
	    		int ageValue = Integer.valueOf(age);
    			// A negative age such as "-3" is shown as "0".
    			if(ageValue < 0){
    				age = String.valueOf(0);
    			}
				ageButton.setText(age);
	        } catch (JSONException e) {}
	        
	        try{
	    		String birthday_day = json.getString("birthday_day");
	    		String birthday_month = json.getString("birthday_month");
	    		String birthday_year = json.getString("birthday_year");
				// The three parts are joined year, month, day, for example "1990", "07", "15"
				// giving "19900715", which is the 8-character form saveProfile splits.
				birthdayButton.setText(birthday_year + birthday_month + birthday_day);
	        } catch (JSONException e) {}
	        
			try{
	    		String email = json.getString("contactEmail");
				emailButton.setText(email);
	        } catch (JSONException e) {}
			
			try{
	    		String qq = json.getString("QQ");
				qqButton.setText(qq);
	        } catch (JSONException e) {}
			
			try{
	    		String mysign = json.getString("mysign");
				signButton.setText(mysign);
	        } catch (JSONException e) {}
	    	
	    } catch (IOException e) {
	    	
	    } catch (JSONException e1) {
		}
    }
 // photo
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnIntent) {
    	super.onActivityResult(requestCode, resultCode, imageReturnIntent); 
    	switch (requestCode) {
        // The album result is not checked against resultCode; only non-null returned data starts a
        // crop.
        case 1: // picked from the album
        	if (imageReturnIntent != null) {
        		startCrop(imageReturnIntent.getData());
        	}
            break;
        case 2: // taken with the camera
       		// The camera result carries no data here, so the crop reads the file at portraitPath.
       		// That means the capture must already have been written there.
       		if (resultCode == RESULT_OK) {
       			startCrop(Uri.fromFile(new File(portraitPath)));
       		}
            break;
        case 3: // cropped
        	// This result comes from startCrop. Its return-data flag puts the cropped bitmap in
        	// the extras under "data".
        	if(imageReturnIntent != null) {
        		final Bundle extras = imageReturnIntent.getExtras();
        		if (extras != null) {
        	        final Bitmap photo = extras.getParcelable("data");
        	        BitmapDrawable portraitDrawable = new BitmapDrawable(photo);
        	        portraitDrawables.put(0,portraitDrawable);
        	        Bitmap bitmap = portraitDrawable.getBitmap();
        			
        			ByteArrayOutputStream stream = new ByteArrayOutputStream();
        			// JPEG at quality 100. The bytes fully replace any earlier file at
        			// portraitPath.
        			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        			byte[] byteArray = stream.toByteArray();
        			FileOutputStream outputStream = null;
        			try {
        				File dir = new File(portraitDir);
        				// mkdirs creates any missing parents of portraitDir before the file is
        				// opened.
        				if (!dir.exists()) {
        					dir.mkdirs();
        				}
        				outputStream = new FileOutputStream(portraitPath);
        				outputStream.write(byteArray);
        				outputStream.flush();
        				outputStream.close();
        				stream.flush();
        				stream.close();
        			}catch (IOException ex) {
        				ex.printStackTrace();
        			} catch (Exception e) {
        				e.printStackTrace();
        			} finally {
        				// Runs on every path, so the stream is closed even when write or flush
        				// throws before the close above.
        				com.gardavik.image.FileUtils.closeQuietly(outputStream);
        			}
        			
        			// Sent only after the write attempt, whether or not it succeeded; the handler
        			// reacts to code 21.
        			Message message = Message.obtain();
    				message.what = 21;
    				handler.sendMessage(message);
    		    }
        	}
            break;
        }		
    }
	
	/**
	 * Request code 3 routes the cropped result back to the matching case in onActivityResult. With
	 * a 1:1 aspect and a 250 by 250 output, the returned bitmap has the same size onCreate
	 * decodes.
	 */
	private void startCrop(Uri imageUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(imageUri, "image/*");
		intent.putExtra("crop", true);
		// aspectX aspectY 是宽高的比例，outputX outputY 是剪切图片的宽高
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	/**
	 * Read by loadProfileFromFile. Assigned in onCreate from StoragePaths for the user id.
	 */
	String profileJsonPath;
	/**
	 * Filled from the intent extras and sent by saveProfile at positions 3 and 4 in place of the
	 * location label text.
	 */
	String firstLocation = null;
	String secondLocation = null;
	boolean genderEdited = false;
	boolean photoEdited = false;
	/**
	 * Field initializers run before onCreate, so these listeners receive the activity reference
	 * before any view exists and must not touch views when constructed.
	 */
	private View.OnClickListener fieldClickListener = new ProfileFieldClickListener(this);
	View.OnClickListener editClickListener = new PhotoPreviewClickListener(this);
	View.OnClickListener portraitClickListener = new PhotoSourceClickListener(this);
	TextWatcher inputWatcher = new SignatureTextWatcher(this);
    
    EditText inputText;
    /**
     * Root of the province and city spinners, shared by onCreate and showLocationDialog.
     */
    LinearLayout locationView;
    
    static int counter = 0;
    
    static String saveImageUrl;
    
    /**
     * Index i here names the province whose cities are in cityNames[i]. Both arrays have 36
     * entries in the same order, and index 0 is the catch-all entry.
     */
    final static String[] provinceNames = new String[]{"其他","安徽","北京","重庆","福建","甘肃","广东","广西","贵州","海南","河北","黑龙江","河南","湖北","湖南","吉林","江苏","江西","辽宁","内蒙古","宁夏","青海","山东","山西","陕西","上海","四川","天津","西藏","新疆","云南","浙江","澳门","台湾","香港","海外"};
  	
    /**
     * Every row begins with the same no-limit entry, so selecting city index 0 means no specific
     * city for any province.
     */
    static String[][] cityNames = new String[][]{
  				{"不限"},
  				{"不限","合肥","芜湖","蚌埠","淮南","马鞍山","淮北","铜陵","安庆","黄山","滁州","阜阳","宿州","巢湖","六安","亳州","池州","宣城"},
  				{"不限","东城区","西城区","崇文区","宣武区","朝阳区","丰台区","石景山区","海淀区","门头沟区","房山区","通州区","顺义区","昌平区","大兴区","怀柔区","平谷区","密云县","延庆县"},
  				{"不限","万州区","涪陵区","渝中区","大渡口区","江北区","沙坪坝区","九龙坡区","南岸区","北碚区","万盛区","双桥区","渝北区","巴南区","黔江区","长寿区","綦江县","潼南县","铜梁县","大足县","荣昌县","璧山县","梁平县","城口县","丰都县","垫江县","武隆县","忠县","开县","云阳县","奉节县","巫山县","巫溪县","石柱土家族自治县","秀山土家族苗族自治县","酉阳土家族苗族自治县","彭水苗族土家族自治县","江津区","合川区","永川区","南川区"},
  				{"不限","福州","厦门","莆田","三明","泉州","漳州","南平","龙岩","宁德"},
  				{"不限", "兰州","嘉峪关","金昌","白银","天水","武威","张掖","平凉","酒泉","庆阳","定西","陇南","临夏","甘南"},
  				{"不限", "广州","韶关","深圳","珠海","汕头","佛山","江门","湛江","茂名","肇庆","惠州","梅州","汕尾","河源","阳江","清远","东莞","中山","潮州","揭阳","云浮"},
  				{"不限", "南宁","柳州","桂林","梧州","北海","防城港","钦州","贵港","玉林","百色","贺州","河池","来宾","崇左"},
  				{"不限", "贵阳","六盘水","遵义","安顺","铜仁","黔西南","毕节","黔东南","黔南"},
  				{"不限", "海口","三亚","其他"},
  				{"不限","石家庄","唐山","秦皇岛","邯郸","邢台","保定","张家口","承德","沧州","廊坊","衡水"},
  				{"不限","哈尔滨","齐齐哈尔","牡丹江","佳木斯","大庆","伊春","黑河","鸡西","鹤岗","双鸭山","七台河","绥化","大兴安岭"},
  				{"不限", "郑州","开封","洛阳","平顶山","安阳","鹤壁","新乡","焦作","濮阳","许昌","漯河","三门峡","南阳","商丘","周口","驻马店","信阳","济源"},
  				{"不限", "武汉","黄石","十堰","荆州","宜昌","襄樊","鄂州","荆门","孝感","黄冈","咸宁","恩施","随州","仙桃","天门","潜江","神农架"},
  				{"不限","长沙","株洲","湘潭","衡阳","邵阳","岳阳","常德","郴州","益阳","永州","怀化","娄底","湘西"},
  				{"不限","长春","吉林","四平","辽源","通化","白山","松原","白城","延边"},
  				{"不限","南京","苏州","无锡","常州","镇江","连云港","扬州","徐州","南通","盐城","淮阴","泰州","宿迁"},
  				{"不限", "南昌","景德镇","九江","萍乡","新余","鹰潭","赣州","宜春","吉安","上饶","抚州"},
  				{"不限", "沈阳","大连","鞍山","锦州","丹东","盘锦","铁岭","抚顺","营口","辽阳","阜新","本溪","朝阳","葫芦岛" },
  				{"不限","呼和浩特","包头","乌海","临河","东胜","集宁","锡林浩特","通辽","赤峰","海拉尔","乌兰浩特"},
  				{"不限", "银川","石嘴山","银南","固原"},
  				{"不限", "西宁","海东","海北","黄南","海南","果洛","玉树","海西"},
  				{"不限", "济南","青岛","淄博","德州","烟台","潍坊","济宁","泰安","临沂","菏泽","威海","枣庄","日照","莱芜","聊城","滨州","东营"},
  				{"不限", "太原","大同","阳泉","朔州","长治","临汾","晋城"},
  				{"不限","西安","铜川","宝鸡","咸阳","渭南","延安","汉中","榆林","商洛","安康"},
  				{"不限", "宝山区","金山区","黄浦区","长宁区","静安区","青浦区","崇明区","卢湾区","松江区","奉贤区","浦东新区","杨浦区","虹口区","普陀区","闸北区","南汇区","闵行区","徐汇区","嘉定区","崇明县"},
  				{"不限","成都","自贡","攀枝花","泸州","德阳","绵阳","广元","遂宁","内江","乐山","南充","宜宾","广安","达川","巴中","雅安","眉山","阿坝","甘孜","凉山 "},
  				{"不限", "和平区","河北区","河西区","河东区","南开区","红桥区","塘沽区","汉沽区","大港区","东丽区","西青区","津南区","北辰区","武清区","滨海新区","宝坻区","宁河县","静海县","蓟县","保税区"},
  				{"不限", "拉萨","那曲","昌都","山南","日喀则","阿里","林芝"},
  				{"不限", "乌鲁木齐","克拉玛依","石河子","吐鲁番","哈密","和田","阿克苏","喀什","克孜勒苏","巴音郭楞","昌吉","博尔塔拉","伊犁"},
  				{"不限", "昆明","东川","曲靖","玉溪","昭通","思茅","临沧","保山","丽江","文山","红河","西双版纳","楚雄","大理","德宏","怒江","迪庆"},
  				{"不限", "杭州","湖州","丽水","温州","绍兴","舟山","嘉兴","金华","台州","衢州","宁波"},
  				{"不限", "花地玛堂区","圣安多尼堂区","大堂区","望德堂区","风顺堂区","氹仔","路环","其他"},
  				{"不限", "台北市","高雄市","基隆市","台中市","台南市","新竹市","嘉义市","台北县","宜兰县","桃园县","新竹县","苗栗县","台中县","彰化县","南投县","云林县","嘉义县","台南县","高雄县","屏东县","澎湖县","台东县","花莲县","其他"},
  				{"不限", "中西区","东区","九龙城区","观塘区","南区","深水埗区","黄大仙区","湾仔区","油尖旺区","离岛区","葵青区","北区","西贡区","沙田区","屯门区","大埔区","荃湾区","元朗区","其他"},
  				{"不限", "美国","英国","法国","俄罗斯","加拿大","巴西","澳大利亚","印尼","泰国","马来西亚","新加坡","菲律宾","越南","印度","日本","新西兰","韩国","德国","意大利","爱尔兰","荷兰","瑞士","乌克兰","南非","芬兰","瑞典","奥地利","西班牙","比利时","挪威","丹麦","波兰","阿根廷","白俄罗斯","哥伦比亚","古巴","埃及","希腊","匈牙利","伊朗","蒙古","墨西哥","葡萄牙","沙特阿拉伯","土耳其"}
  		};
    
}
