/*
 * Shows one user's profile, with editing for the logged-in user's own profile and follow and chat
 * controls for anyone else. onCreate reads the extras, resolves this user's cache paths through
 * StoragePaths, binds the views and sets up the province and city spinners. onStart starts
 * ProfileLoadTask and then populateViews fills the screen from the cached JSON file, records
 * fields in profileValues and ends in setupButtons. A new portrait comes from the album (request
 * 1) or the camera (request 2), passes through the system crop screen (request 3), and
 * savePortrait writes it as a JPEG at portraitPath before message 21 goes to uiHandler. Static
 * helpers that take the activity as a parameter reach its private members, for example
 * saveCroppedPortrait forwarding to savePortrait.
 */
package com.gardavik.livevideo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.gardavik.image.BitmapUtils;
import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;
import com.gardavik.image.ResourceProvider;
import com.gardavik.livevideo.config.StoragePaths;
import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VtcProfile extends Activity {
	private ImageView editButton;
	PortraitLoader2 dataLoader;

	String userId;

	/**
	 * These two values match case 1 and case 2 in onActivityResult; request code 3 is written as a
	 * literal in cropImage and case 4 only re-reads the cache file.
	 */
	static final Integer albumRequestCode = 1;
	static final Integer cameraRequestCode = 2;

	static int tooltipState = 0;
	/**
	 * savePortrait stores the latest cropped portrait under key 0. Because the map is static,
	 * every instance of this activity shares it and it outlives each of them.
	 */
	static HashMap drawableCache = new HashMap();
	static String saveImgUrl;
	/**
	 * The four path fields are filled once in onCreate from StoragePaths for userId. portraitPath
	 * is read by populateViews, is the file cropped after a camera result and is overwritten by
	 * savePortrait.
	 */
	private String portraitDir;
	String infoFilePath;
	String coverPath;
	String portraitPath;

	boolean isFan;
	/**
	 * Starts from the intent extra; populateViews replaces it when the cached JSON has a "focused"
	 * key.
	 */
	boolean isFocused; // 关注

	Button followButton;
	Button fansButton;
	Button videoButton;

	Button idButton;
	Button telephoneButton;
	Button nicknameButton;
	Button genderButton;
	Button locationButton;
	Button ageButton;
	Button birthdayButton;
	Button qqButton;
	Button emailButton;
	Button signButton;
	Button chatButton;

	TextView nicknameTitle;
	TextView signTitle;
	private RelativeLayout bottomBarLayout;
	TextView enterpriseTelephone;

	CircleImageView portraitImage;
	Bitmap portraitBitmap = null;

	String displayName;

	EditText editText;

	/**
	 * Static, and replaced by every onCreate, so it refers to the handler of the most recently
	 * created instance; case 3 of onActivityResult posts message 21 to it.
	 */
	public static Handler uiHandler = null;

	String loggedInUsername;

	/**
	 * Keys follow the JSON field names except two: "QQ" is stored as "qq" and gender as
	 * "user_gender". Age is never stored here.
	 */
	HashMap profileValues = new HashMap();

	private LinearLayout locationLayout;
	private Spinner provinceSpinner = null;
	Spinner citySpinner = null;

	ArrayAdapter provinceAdapter = null;
	ArrayAdapter cityAdapter = null;

	/**
	 * Index i here selects row cities[i], so both arrays must keep the same length and order;
	 * onCreate relies on index 3 in both.
	 */
	final static String provinces[] = new String[] { "其他", "安徽", "北京", "重庆",
		"福建", "甘肃", "广东", "广西", "贵州", "海南", "河北", "黑龙江", "河南", "湖北",
		"湖南", "吉林", "江苏", "江西", "辽宁", "内蒙古", "宁夏", "青海", "山东", "山西",
		"陕西", "上海", "四川", "天津", "西藏", "新疆", "云南", "浙江", "澳门", "台湾",
		"香港", "海外" };

	/**
	 * Every row begins with the same first entry, so city selection 0 is that entry whatever the
	 * province.
	 */
	static String cities[][] = new String[][] { { "不限" },
		{ "不限", "合肥", "芜湖", "蚌埠", "淮南", "马鞍山", "淮北", "铜陵", "安庆",
			"黄山", "滁州", "阜阳", "宿州", "巢湖", "六安", "亳州", "池州", "宣城" },
		{ "不限", "东城区", "西城区", "崇文区", "宣武区", "朝阳区", "丰台区", "石景山区",
			"海淀区", "门头沟区", "房山区", "通州区", "顺义区", "昌平区", "大兴区", "怀柔区",
			"平谷区", "密云县", "延庆县" },
		{ "不限", "万州区", "涪陵区", "渝中区", "大渡口区", "江北区", "沙坪坝区", "九龙坡区",
			"南岸区", "北碚区", "万盛区", "双桥区", "渝北区", "巴南区", "黔江区", "长寿区",
			"綦江县", "潼南县", "铜梁县", "大足县", "荣昌县", "璧山县", "梁平县", "城口县",
			"丰都县", "垫江县", "武隆县", "忠县", "开县", "云阳县", "奉节县", "巫山县",
			"巫溪县", "石柱土家族自治县", "秀山土家族苗族自治县", "酉阳土家族苗族自治县",
			"彭水苗族土家族自治县", "江津区", "合川区", "永川区", "南川区" },
		{ "不限", "福州", "厦门", "莆田", "三明", "泉州", "漳州", "南平",
			"龙岩", "宁德" },
		{ "不限", "兰州", "嘉峪关", "金昌", "白银", "天水", "武威", "张掖", "平凉", "酒泉",
			"庆阳", "定西", "陇南", "临夏", "甘南" },
		{ "不限", "广州", "韶关", "深圳", "珠海", "汕头", "佛山", "江门", "湛江", "茂名",
			"肇庆", "惠州", "梅州", "汕尾", "河源", "阳江", "清远", "东莞", "中山",
			"潮州", "揭阳", "云浮" },
		{ "不限", "南宁", "柳州", "桂林", "梧州", "北海", "防城港", "钦州", "贵港", "玉林",
			"百色", "贺州", "河池", "来宾", "崇左" },
		{ "不限", "贵阳", "六盘水", "遵义", "安顺", "铜仁", "黔西南", "毕节", "黔东南",
			"黔南" }, { "不限", "海口", "三亚", "其他" },
		{ "不限", "石家庄", "唐山", "秦皇岛", "邯郸", "邢台", "保定", "张家口", "承德",
			"沧州", "廊坊", "衡水" },
		{ "不限", "哈尔滨", "齐齐哈尔", "牡丹江", "佳木斯", "大庆", "伊春", "黑河", "鸡西",
			"鹤岗", "双鸭山", "七台河", "绥化", "大兴安岭" },
		{ "不限", "郑州", "开封", "洛阳", "平顶山", "安阳", "鹤壁", "新乡", "焦作", "濮阳",
			"许昌", "漯河", "三门峡", "南阳", "商丘", "周口", "驻马店", "信阳", "济源" },
		{ "不限", "武汉", "黄石", "十堰", "荆州", "宜昌", "襄樊", "鄂州", "荆门", "孝感",
			"黄冈", "咸宁", "恩施", "随州", "仙桃", "天门", "潜江", "神农架" },
		{ "不限", "长沙", "株洲", "湘潭", "衡阳", "邵阳", "岳阳", "常德", "郴州", "益阳",
			"永州", "怀化", "娄底", "湘西" },
		{ "不限", "长春", "吉林", "四平", "辽源", "通化", "白山", "松原", "白城", "延边" },
		{ "不限", "南京", "苏州", "无锡", "常州", "镇江", "连云港", "扬州", "徐州", "南通",
			"盐城", "淮阴", "泰州", "宿迁" },
		{ "不限", "南昌", "景德镇", "九江", "萍乡", "新余", "鹰潭", "赣州", "宜春", "吉安",
			"上饶", "抚州" },
		{ "不限", "沈阳", "大连", "鞍山", "锦州", "丹东", "盘锦", "铁岭", "抚顺", "营口",
			"辽阳", "阜新", "本溪", "朝阳", "葫芦岛" },
		{ "不限", "呼和浩特", "包头", "乌海", "临河", "东胜", "集宁", "锡林浩特", "通辽",
			"赤峰", "海拉尔", "乌兰浩特" }, { "不限", "银川", "石嘴山", "银南", "固原" },
			{ "不限", "西宁", "海东", "海北", "黄南", "海南", "果洛", "玉树", "海西" },
			{ "不限", "济南", "青岛", "淄博", "德州", "烟台", "潍坊", "济宁", "泰安", "临沂",
				"菏泽", "威海", "枣庄", "日照", "莱芜", "聊城", "滨州", "东营" },
				{ "不限", "太原", "大同", "阳泉", "朔州", "长治", "临汾", "晋城" },
				{ "不限", "西安", "铜川", "宝鸡", "咸阳", "渭南", "延安", "汉中", "榆林", "商洛",
					"安康" },
					{ "不限", "宝山区", "金山区", "黄浦区", "长宁区", "静安区", "青浦区", "崇明区",
						"卢湾区", "松江区", "奉贤区", "浦东新区", "杨浦区", "虹口区", "普陀区", "闸北区",
						"南汇区", "闵行区", "徐汇区", "嘉定区", "崇明县" },
						{ "不限", "成都", "自贡", "攀枝花", "泸州", "德阳", "绵阳", "广元", "遂宁", "内江",
							"乐山", "南充", "宜宾", "广安", "达川", "巴中", "雅安", "眉山", "阿坝", "甘孜",
							"凉山 " },
							{ "不限", "和平区", "河北区", "河西区", "河东区", "南开区", "红桥区", "塘沽区",
								"汉沽区", "大港区", "东丽区", "西青区", "津南区", "北辰区", "武清区", "滨海新区",
								"宝坻区", "宁河县", "静海县", "蓟县", "保税区" },
								{ "不限", "拉萨", "那曲", "昌都", "山南", "日喀则", "阿里", "林芝" },
								{ "不限", "乌鲁木齐", "克拉玛依", "石河子", "吐鲁番", "哈密", "和田", "阿克苏",
									"喀什", "克孜勒苏", "巴音郭楞", "昌吉", "博尔塔拉", "伊犁" },
									{ "不限", "昆明", "东川", "曲靖", "玉溪", "昭通", "思茅", "临沧", "保山",
										"丽江", "文山", "红河", "西双版纳", "楚雄", "大理", "德宏", "怒江", "迪庆" },
										{ "不限", "杭州", "湖州", "丽水", "温州", "绍兴", "舟山", "嘉兴", "金华",
											"台州", "衢州", "宁波" },
											{ "不限", "花地玛堂区", "圣安多尼堂区", "大堂区", "望德堂区", "风顺堂区", "氹仔",
												"路环", "其他" },
												{ "不限", "台北市", "高雄市", "基隆市", "台中市", "台南市", "新竹市", "嘉义市",
													"台北县", "宜兰县", "桃园县", "新竹县", "苗栗县", "台中县", "彰化县", "南投县",
													"云林县", "嘉义县", "台南县", "高雄县", "屏东县", "澎湖县", "台东县", "花莲县",
													"其他" },
													{ "不限", "中西区", "东区", "九龙城区", "观塘区", "南区", "深水埗区", "黄大仙区",
														"湾仔区", "油尖旺区", "离岛区", "葵青区", "北区", "西贡区", "沙田区", "屯门区",
														"大埔区", "荃湾区", "元朗区", "其他" },
														{ "不限", "美国", "英国", "法国", "俄罗斯", "加拿大", "巴西", "澳大利亚",
															"印尼", "泰国", "马来西亚", "新加坡", "菲律宾", "越南", "印度", "日本", "新西兰",
															"韩国", "德国", "意大利", "爱尔兰", "荷兰", "瑞士", "乌克兰", "南非", "芬兰",
															"瑞典", "奥地利", "西班牙", "比利时", "挪威", "丹麦", "波兰", "阿根廷",
															"白俄罗斯", "哥伦比亚", "古巴", "埃及", "希腊", "匈牙利", "伊朗", "蒙古",
															"墨西哥", "葡萄牙", "沙特阿拉伯", "土耳其" } };

			String selectedProvince = null;

			String selectedCity = null;

			boolean provinceChosen = false;
			boolean cityChosen = false;

			/**
			 * Created lazily by showProgressDialog; both dismiss helpers set it back to null, so
			 * the next show builds a new dialog.
			 */
			ProgressDialog progressDialog;

			/**
			 * One listener instance is attached to many views in onCreate, setupButtons and
			 * setupFollowState.
			 */
			private View.OnClickListener generalClickListener = new ProfileClickListener2(this);

			private View.OnClickListener statsClickListener = new ProfileListClickListener(this);

			View.OnClickListener portraitClickListener = new PhotoPreviewClickListener2(this);

			TextWatcher textWatcher = new SignatureLengthWatcher(this);

			/**
			 * Shared value 21 followed by a path that ends in '=', so the parameter value has to
			 * be concatenated before the address is usable; removeFriendUrl is built the same way.
			 */
			final String addFriendUrl = ResourceProvider.getSharedValue(21)
					+ "ajx/addbuddys.do?buddys[0].userId=";
			final String removeFriendUrl = ResourceProvider.getSharedValue(21)
					+ "ajx/removefriendfromlist.do?circle.userId=";

			GlobalConfig appConfig;

			String userInfoUrl;

			/**
			 * The telephone row is shown only when this extra is present and not empty.
			 */
			String telephone = null;

			// ASCII characters count as half a character, all others as one
			static long calculateLength(CharSequence sequence) {
				// Adds 0.5 for each character from 1 to 126 and 1.0 for any other, including the
				// NUL and DEL characters. Math.round rounds halves up: "ab中" gives 0.5+0.5+1.0 =
				// 2, "abc" gives 1.5 and so 2, and "a" gives 1.
				double length = 0.0;
				for (int i = 0; i < sequence.length(); i++) {
					char ch = sequence.charAt(i);
					if (ch > '\0' && ch < '\u007f') {
						length += 0.5;
					} else {
						length += 1.0;
					}
				}
				return Math.round(length);
			}

			// Counts of four or more digits are shortened to thousands, e.g. "12345" -> "12k"
			static String formatCount(String count) {
				// Truncates rather than rounds: "1999" becomes "1k" and "999" is left as is. A
				// null argument throws.
				return count.length() > 3 ? count.substring(0, count.length() - 3) + "k" : count;
			}

			static void saveCroppedPortrait(VtcProfile profile, Bitmap bitmap) {
				profile.savePortrait(bitmap);
			}

			static void showToast(VtcProfile profile, String text) {
				Toast.makeText(profile, text, Toast.LENGTH_SHORT).show();
			}

			/**
			 * The same steps as hideProgressDialog; either one can be called when no dialog
			 * exists.
			 */
			static void dismissProgressDialog(VtcProfile profile) {
				if (profile.progressDialog != null) {
					profile.progressDialog.dismiss();
					profile.progressDialog = null;
				}
			}

			static void hideProgressDialog(VtcProfile profile) {
				if (profile.progressDialog != null) {
					profile.progressDialog.dismiss();
					profile.progressDialog = null;
				}
			}

			/**
			 * The negative button opens the album and the positive button takes a photo; each
			 * listener gets the activity.
			 */
			static void showPhotoSourceDialog(VtcProfile profile) {
				new AlertDialog.Builder(profile)
						.setTitle(profile.getString(R.string.choose_photos))
						.setNegativeButton(profile.getString(R.string.album),
								new AlbumClickListener(profile))
						.setPositiveButton(profile.getString(R.string.take_photo),
								new TakePhotoClickListener(profile)).show();
			}

			static boolean markProvinceChosen(VtcProfile profile) {
				profile.provinceChosen = true;
				return true;
			}

			static boolean markCityChosen(VtcProfile profile) {
				profile.cityChosen = true;
				return true;
			}

			/**
			 * Province index chosen in the location spinner; the city listener reads its row.
			 */
			static int pendingState = 0;

			/**
			 * An existing dialog is reused, so its message is set only when it is first built.
			 */
			final void showProgressDialog() {
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(this);
					progressDialog.setMessage(getString(R.string.wait_notice));
				}
				progressDialog.show();
			}

			/**
			 * Starts the same load as onStart, with the same byte argument.
			 */
			static void retryLoadProfile(VtcProfile profile) {
				new ProfileLoadTask(profile, (byte) 0).execute("");
			}

			@Override
			protected void onCreate(Bundle savedInstanceState) {
				// Android accepts window features only before setContentView, which is why this
				// call comes first.
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				super.onCreate(savedInstanceState);

				// Matched by popActivity in onDestroy.
				com.gardavik.livevideo.GlobalConfig.getInstance().pushActivity(this);

				// The cast throws ClassCastException unless the application object is a
				// GlobalConfig.
				appConfig = (GlobalConfig) getApplicationContext();

				userInfoUrl = (String) ResourceProvider.getSharedValue(21)
						+ "ajx/showUserInfo.do?user.userId=";
				saveImgUrl = (String) ResourceProvider.getSharedValue(21)
						+ "saveImg.do";
				telephone = getIntent().getStringExtra("telephone");
				setContentView(R.layout.profile);

				Bundle extras = getIntent().getExtras();
				followButton = (Button) findViewById(R.id.follow);
				fansButton = (Button) findViewById(R.id.fans);
				videoButton = (Button) findViewById(R.id.video);

				// Shared value 6 must be a SharedPreferences. If "username_title" is absent,
				// loggedInUsername is null and setupButtons treats every profile as someone
				// else's.
				SharedPreferences spf = (SharedPreferences) ResourceProvider.getSharedValue(6);
				loggedInUsername = spf.getString("username_title", null);
				// getExtras returns null when the intent has no extras, and then this line throws.
				// A missing "userId" leaves a null that makes setupButtons throw.
				userId = extras.getString("userId");
				isFan = extras.getBoolean("fansed");
				isFocused = extras.getBoolean("focused");

				StoragePaths sp = new StoragePaths();
				portraitDir = sp.getUserProfileDir(userId);
				portraitPath = sp.getPortraitPath(userId);
				coverPath = sp.getProfileDir(userId);
				infoFilePath = sp.getProfileCachePath(userId);

				portraitImage = (CircleImageView) findViewById(R.id.profile_portrait);
				portraitImage.setOnClickListener(portraitClickListener);

				telephoneButton = (Button) findViewById(R.id.VTC0);
				FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frame0);
				if (telephone != null && !telephone.equals("")) {
					frameLayout.setVisibility(View.VISIBLE);
					telephoneButton.setText(telephone);
					telephoneButton.setOnClickListener(new TelephoneClickListener(this));
				} else {
					frameLayout.setVisibility(View.GONE);
				}

				idButton = (Button) findViewById(R.id.VTC);
				nicknameButton = (Button) findViewById(R.id.VTC1);
				genderButton = (Button) findViewById(R.id.VTC2);
				locationButton = (Button) findViewById(R.id.VTC3);
				ageButton = (Button) findViewById(R.id.VTC4);
				birthdayButton = (Button) findViewById(R.id.VTC5);
				emailButton = (Button) findViewById(R.id.VTC6);
				qqButton = (Button) findViewById(R.id.VTC7);
				signButton = (Button) findViewById(R.id.VTC8);
				bottomBarLayout = (RelativeLayout) findViewById(R.id.buttom_bar_layout);
				chatButton = (Button) findViewById(R.id.btn_chat);

				nicknameTitle = (TextView) findViewById(R.id.nickname_title);
				signTitle = (TextView) findViewById(R.id.sign_title);
				enterpriseTelephone = (TextView) findViewById(R.id.enterprise_telephone);

				RelativeLayout navLayout = (RelativeLayout) findViewById(R.id.title_bar_navigation_layout);
				navLayout.setOnClickListener(generalClickListener);

				editButton = (ImageView) findViewById(R.id.title_bar_edit_btn);
				// Stays hidden until setupButtons runs, which happens only after the cache file
				// parses.
				editButton.setVisibility(View.GONE);

				// 个人资料 选择省份城市
				locationLayout = (LinearLayout) LayoutInflater.from(this)
						.inflate(R.layout.location, null);
				provinceSpinner = (Spinner) locationLayout
						.findViewById(R.id.spin_province);
				citySpinner = (Spinner) locationLayout
						.findViewById(R.id.spin_city);

				// 省份下拉值数组
				provinceAdapter = new ArrayAdapter(this,
						android.R.layout.simple_spinner_item, provinces);
				provinceSpinner.setAdapter(provinceAdapter);
				// Province index 3 is selected and the city adapter below is built from row 3, so
				// the two spinners agree before either listener is attached.
				provinceSpinner.setSelection(3, true);

				int provinceIdx = 3;
				cityAdapter = new ArrayAdapter(this,
						android.R.layout.simple_spinner_item,
						cities[provinceIdx]);
				citySpinner.setAdapter(cityAdapter);
				citySpinner.setSelection(0, true);

				provinceSpinner.setOnItemSelectedListener(new FirstLocationListener(this));
				citySpinner.setOnItemSelectedListener(new SecondLocationListener(this));

				// Publishes this instance's handler through the static field.
				uiHandler = new ProfileHandler(this);

			}

			@Override
			public void onStart() {
				super.onStart();

				// populateViews reads the cache file right after the task is started, so the first
				// content shown is whatever that file held when it was read.
				new ProfileLoadTask(this, (byte) 0).execute("");
				populateViews();

			}

			private void populateViews() {
				idButton.setText(userId);

				// 250 by 250 matches the crop output size in cropImage; when the file is missing
				// or cannot be decoded, the default portrait resource is used.
				Bitmap photo = BitmapUtils.decodeScaledBitmap(
						portraitPath, 250, 250);
				if (photo == null) {
					photo = BitmapUtils.decodeRawResource(this.getResources(),
							R.drawable.default_portrait);
				}
				portraitImage.setImageBitmap(photo);

				File file = new File(infoFilePath);
				String obj = null;
				JSONObject jsonObject = null;
				try {
					obj = com.gardavik.livevideo.utils.cache.FileUtils
							.readFile(file);
					jsonObject = new JSONObject(obj);
				} catch (IOException e) {
					return;
				} catch (JSONException e) {
					return;
				}

				// Each field has its own try block, so a missing key only leaves that one view and
				// map entry unchanged.
				try {
					String nickname = jsonObject.getString("nickname");
					nicknameButton.setText(nickname);
					nicknameTitle.setText(nickname);

					profileValues.put("nickname", nickname);
				} catch (JSONException e) {
				}
				try {
					// The integer is stored as a string. genderText maps "2" and "1" to the two
					// gender strings and any other value to null.
					String gender = String.valueOf(jsonObject.getInt("gender"));

					genderButton.setText(genderText(gender));

					profileValues.put("user_gender", gender);
				} catch (JSONException e) {
				}
				try {
					String firstLocation = jsonObject
							.getString("firstLocation");
					String secondLocation = jsonObject
							.getString("secondLocation");
					// Joined with no separator, for example "广东" and "深圳" display as "广东深圳".
					locationButton.setText(firstLocation + secondLocation);

					profileValues.put("firstLocation", firstLocation);
					profileValues.put("secondLocation", secondLocation);
				} catch (JSONException e) {
				}
				try {
					String signature = jsonObject.getString("mysign");
					signButton.setText(signature);
					signTitle.setText(signature);

					profileValues.put("mysign", signature);
				} catch (JSONException e) {
				}
				try {
					String birthdayDay = jsonObject.getString("birthday_day");
					String birthdayMonth = jsonObject
							.getString("birthday_month");
					String birthdayYear = jsonObject.getString("birthday_year");
					// Year, month and day are joined with no separator, so 1990, 5 and 3 display
					// as "199053".
					birthdayButton.setText(birthdayYear + birthdayMonth
							+ birthdayDay);

					profileValues.put("birthday_day", birthdayDay);
					profileValues.put("birthday_month", birthdayMonth);
					profileValues.put("birthday_year", birthdayYear);
				} catch (JSONException e) {
				}
				try {
					String email = jsonObject.getString("contactEmail");
					emailButton.setText(email);

					profileValues.put("contactEmail", email);
				} catch (JSONException e) {
				}
				try {
					// Read as "QQ" but stored under "qq".
					String qq = jsonObject.getString("QQ");
					qqButton.setText(qq);

					profileValues.put("qq", qq);
				} catch (JSONException e) {
				}
				try {
					String age = jsonObject.getString("age");
					// A negative age shows as 0. A value that is not an integer throws
					// NumberFormatException, which is caught, and the age button keeps its text.
					if (Integer.valueOf(age) < 0) {
						age = "0";
					}

					ageButton.setText(age);
				} catch (JSONException e) {
				} catch (NumberFormatException e) {
				}
				try {
					String follow = jsonObject.getString("focus");
					if (follow != null) {
						followButton.setText(getString(R.string.videofollow)
								+ "\n" + follow);
					} else {
						followButton.setText(getString(R.string.videofollow)
								+ "\n");
					}
				} catch (JSONException e) {
				}
				try {
					String fans = jsonObject.getString("fans");
					if (fans != null) {
						fansButton.setText(getString(R.string.fans) + "\n"
								+ fans);
					} else {
						fansButton.setText(getString(R.string.fans) + "\n");
					}
				} catch (JSONException e) {
				}
				try {
					String video = jsonObject.getString("videoCnt");
					if (video != null) {
						videoButton.setText(getString(R.string.publish) + "\n"
								+ video);
					} else {
						videoButton.setText(getString(R.string.publish) + "\n");
					}
				} catch (JSONException e) {
				}

				try {
					String role = jsonObject.getString("role");
					// The office telephone is shown only for the "enterprise" role; if "officeTel"
					// is missing, the JSONException skips the rest of this block.
					if (role != null && role.equals("enterprise")) {
						String officetel = jsonObject.getString("officeTel");
						enterpriseTelephone.setText(officetel);
					}
				} catch (JSONException e) {
				}

				try {
					// Only the exact string "true" counts as followed. Without the key, the value
					// from the intent extra remains.
					isFocused = jsonObject.getString("focused").equals("true") ? true
							: false;
				} catch (JSONException e) {
				}

				setupButtons();
			}

			final void setupButtons() {
				// Only here does the profile count as the user's own, so the field buttons become
				// editable. A null userId throws.
				if (userId.equals(loggedInUsername)) {

					followButton.setOnClickListener(statsClickListener);
					fansButton.setOnClickListener(statsClickListener);
					videoButton.setOnClickListener(statsClickListener);

					nicknameButton.setOnClickListener(generalClickListener);
					genderButton.setOnClickListener(generalClickListener);
					locationButton.setOnClickListener(generalClickListener);
					ageButton.setOnClickListener(generalClickListener);
					birthdayButton.setOnClickListener(generalClickListener);
					emailButton.setOnClickListener(generalClickListener);
					qqButton.setOnClickListener(generalClickListener);
					signButton.setOnClickListener(generalClickListener);

					editButton.setOnClickListener(generalClickListener);
					editButton
							.setImageResource(R.drawable.profile_btn_edit);
					editButton.setClickable(true);
					editButton.setVisibility(View.VISIBLE);

					// Chat is hidden on the user's own profile.
					bottomBarLayout.setVisibility(View.GONE);
					chatButton.setVisibility(View.GONE);
				} else {
					followButton.setOnClickListener(statsClickListener);
					fansButton.setOnClickListener(statsClickListener);
					videoButton.setOnClickListener(statsClickListener);
					setupFollowState();

				}
			}

			final void setupFollowState() {
				// The edit button doubles as the follow toggle; its icon reflects isFocused, while
				// the click listener is the same in both states.
				if (!isFocused) {
					editButton
							.setImageResource(R.drawable.profile_btn_follow);
				} else {
					editButton
							.setImageResource(R.drawable.profile_btn_unfollow);
				}
				editButton.setOnClickListener(generalClickListener);
				editButton.setClickable(true);
				editButton.setVisibility(View.VISIBLE);

				// Chat appears only when both flags are true; if either one is false, the bar is
				// hidden and the button is made non-clickable.
				if (isFan && isFocused) {
					chatButton.setClickable(true);
					chatButton.setOnClickListener(generalClickListener);
					bottomBarLayout.setVisibility(View.VISIBLE);
					chatButton.setVisibility(View.VISIBLE);
				} else {
					chatButton.setClickable(false);
					bottomBarLayout.setVisibility(View.GONE);
					chatButton.setVisibility(View.GONE);
				}

			}

			@Override
			protected void onActivityResult(int requestCode, int resultCode,
					Intent data) {
				super.onActivityResult(requestCode, resultCode, data);
				Bundle extras = null;
				Uri uri = null;

				switch (requestCode) {
				case 1: {
					// Only a null intent is checked here; the result code is not.
					if (data != null) {
						uri = data.getData();
						cropImage(uri);
					}

					break;
				}

				case 2: {
					if (resultCode == RESULT_OK) {
						// Crops the file at portraitPath, the same path that populateViews reads
						// and savePortrait overwrites.
						cropImage(Uri.fromFile(new File(portraitPath)));
					}

				}
					break;
				case 3:
					if (data != null) {
						extras = data.getExtras();
						if (extras != null) {
							// The crop screen returns the bitmap under "data" because cropImage
							// asks for return-data.
							Bitmap photo = extras.getParcelable("data");
							savePortrait(photo);

							Message message = Message.obtain();
							// Sent after the portrait has been written to disk.
							message.what = 21;
							VtcProfile.uiHandler.sendMessage(message);
						}
					}
					break;
				case 4:
					populateViews();
					break;
				default:
					break;
				}
			}

			private void cropImage(Uri uri) {
				// Asks for a square crop scaled to 250 by 250, returned inline in the result
				// extras under request code 3.
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(uri, "image/*");
				intent.putExtra("crop", true);
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("outputX", 250);
				intent.putExtra("outputY", 250);
				intent.putExtra("return-data", true);
				startActivityForResult(intent, 3);
			}

			private void savePortrait(Bitmap bitmap) {

				// Keeps the drawable in the static cache under key 0, then encodes its bitmap as a
				// JPEG at quality 100 in memory before anything touches the disk.
				BitmapDrawable drawable = new BitmapDrawable(bitmap);
				drawableCache.put(0, drawable);

				Bitmap photoBitmap = drawable.getBitmap();
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
						outputStream);
				try {
					File userFolder = new File(portraitDir);
					// Creates the user's folder when needed, so the first save for a new user can
					// open portraitPath.
					if (!userFolder.exists()) {
						userFolder.mkdirs();
					}
					FileOutputStream fileOutputStream = new FileOutputStream(
							portraitPath);
					try {
						fileOutputStream.write(outputStream.toByteArray());
						fileOutputStream.flush();
					} finally {
						fileOutputStream.close();
					}
					outputStream.flush();
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			final String genderText(String gender) {
				String genderString = null;
				// A null argument, or any value other than "2" or "1", returns null.
				if (gender != null) {
					if (gender.equals("2")) {
						genderString = getString(R.string.man);
					} else if (gender.equals("1")) {
						genderString = getString(R.string.woman);
					}
				}
				return genderString;
			}

			@Override
			protected void onDestroy() {
				super.onDestroy();
				// Removes the activity registered by pushActivity in onCreate.
				GlobalConfig.getInstance().popActivity(this);
			}

		}
