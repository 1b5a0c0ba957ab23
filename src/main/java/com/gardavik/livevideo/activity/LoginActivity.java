/*
 * onCreate fills the form and wires its listeners, keeping the intent's action and extras for
 * later. Every listener gets the activity itself and works through its package-visible fields.
 * parseUserInfo turns the server's XML reply into a user item and, as a side effect, passes its
 * Parameters block to the global config. The activity is pushed on GlobalConfig's stack on
 * creation and popped on destroy.
 */
package com.gardavik.livevideo.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.config.AppConfig;
import com.gardavik.livevideo.model.RankedItem;
import com.gardavik.model.ChannelInfo;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Login screen: user name and password, the server address dialog, and links to password recovery
 * and registration. The user name comes from the extraInfo extra, else from the saved
 * username_title. Started with the action "sharePicture", it forwards its extras to
 * SharePictureActivity after the login.
 */
public class LoginActivity extends Activity {

	String username;
	String password;
	EditText usernameEdit;
	EditText passwordEdit;
	ProgressDialog progressDialog;

	/**
	 * This is the intent's action, which may be null when the intent carries none.
	 */
	String fromSource;
	Bundle extras;

	SharedPreferences preferences;
	GlobalConfig config;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalConfig.pushActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);

		config = (GlobalConfig) getApplication();
		preferences = (SharedPreferences) AppConfig.getSharedValue(6);
		fromSource = getIntent().getAction();
		extras = getIntent().getExtras();

		usernameEdit = (EditText) findViewById(R.id.login_username_edit);
		passwordEdit = (EditText) findViewById(R.id.login_password_edit);
		// The extraInfo extra wins over the saved name; when both are null, the field stays empty.
		String user = getIntent().getStringExtra("extraInfo");
		if (user == null) {
			user = preferences.getString("username_title", null);
		}
		if (user != null) {
			usernameEdit.setText(user);
		}

		// A single focus listener is shared by both fields.
		LoginFocusListener focusListener = new LoginFocusListener(this);
		usernameEdit.setOnFocusChangeListener(focusListener);
		passwordEdit.setOnFocusChangeListener(focusListener);

		Button loginButton = (Button) findViewById(R.id.login_button);
		loginButton.setOnClickListener(new LoginClickListener(this));
		Button serverButton = (Button) findViewById(R.id.login_server_button);
		serverButton.setOnClickListener(new ServerInputDialogClickListener(this));

		LoginLinkClickListener linkListener = new LoginLinkClickListener(this);
		((TextView) findViewById(R.id.forget_password_text)).setOnClickListener(linkListener);
		((TextView) findViewById(R.id.register_text)).setOnClickListener(linkListener);
	}

	@Override
	protected void onDestroy() {
		// A dialog still showing when the activity goes away would leak its window, so it is
		// dismissed first.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
		GlobalConfig.popActivity(this);
	}

	/**
	 * Reads the login reply
	 * &lt;LoginResponse&gt;&lt;Result&gt;OK&lt;/Result&gt;&lt;UserInfo&gt;&lt;userId/&gt;&lt;nickname/&gt;&lt;uoid/&gt;&lt;portrait/&gt;&lt;vendor/&gt;&lt;/UserInfo&gt;&lt;Parameters&gt;...&lt;/Parameters&gt;&lt;/LoginResponse&gt;.
	 * The parameters go to GlobalConfig.parseGlobalConfigParameters2. Returns null when the reply
	 * cannot be read or holds no user.
	 */
	static ChannelInfo parseUserInfo(String xml) {
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Document doc = builder.parse(new InputSource(new StringReader(xml)));
			Element root = doc.getDocumentElement();
			// getElementsByTagName searches all descendants, so a UserInfo element at any depth
			// counts, and only the first one is used.
			NodeList userNodes = root.getElementsByTagName("UserInfo");
			if (userNodes.getLength() == 0) {
				return null;
			}
			Element userInfo = (Element) userNodes.item(0);
			String userId = childText(userInfo, "userId");
			String nickname = childText(userInfo, "nickname");
			String uoid = childText(userInfo, "uoid");
			String portrait = childText(userInfo, "portrait");
			String vendorText = childText(userInfo, "vendor");
			// The vendor defaults to 0 when it is missing or empty; a non-numeric value throws
			// NumberFormatException, and the catch below turns that into a null result.
			int vendor = 0;
			if (vendorText != null && vendorText.length() > 0) {
				vendor = Integer.parseInt(vendorText);
			}

			// The parameters are applied only when the user data read cleanly, because a failure
			// above throws before this point.
			NodeList parameterNodes = root.getElementsByTagName("Parameters");
			if (parameterNodes.getLength() > 0) {
				GlobalConfig.parseGlobalConfigParameters2(parameterNodes.item(0).getChildNodes());
			}
			// Any child element that was absent comes through as null in the built item.
			return new RankedItem(userId, portrait, nickname, uoid, vendor);
		} catch (Exception e) {
			Log.e("LoginActivity", "parse user info failed", e);
			return null;
		}
	}

	/**
	 * Returns the trimmed text of the first descendant with that name, for example " abc " becomes
	 * "abc", or null when there is none.
	 */
	private static String childText(Element parent, String name) {
		NodeList nodes = parent.getElementsByTagName(name);
		if (nodes.getLength() == 0) {
			return null;
		}
		Node node = nodes.item(0);
		return node.getTextContent().trim();
	}
}
