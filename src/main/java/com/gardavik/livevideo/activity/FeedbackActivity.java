/*
 * Collects feedback text and a category and posts them to the server. The title bar's right-hand
 * button checks that text is present, shows a progress dialog and starts a thread on this
 * activity's run. That thread sends the form and reports through resultHandler, using what 0 for
 * failure and 1 for success. resultHandler dismisses the progress dialog and shows the outcome
 * through CommonDialogActivity. The radio group keeps classification in step with the checked
 * option.
 */
package com.gardavik.livevideo.activity;

import com.gardavik.http.AuthHttpClient;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class FeedbackActivity extends Activity implements Runnable {

	private RelativeLayout navigationLayout;
	private RelativeLayout searchLayout;
	private TextView titleView;
	EditText contentEdit;
	private RadioGroup classificationGroup;
	ProgressDialog progressDialog;
	/**
	 * Four-digit code taken from the checked radio button; stays null until an option is checked.
	 */
	String classification;

	private GlobalConfig app;

	private View.OnClickListener navigationClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_bar_navigation_layout: {
				finish();
				break;
			}
			}
		}
	};

	/**
	 * The search slot of the shared title bar serves as the submit button; onCreate swaps its icon
	 * for btn_confirm.
	 */
	private View.OnClickListener searchClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_bar_search_layout: {
				// Empty text shows a one-button dialog and starts no request.
				if (contentEdit.getText().length() <= 0) {
					CommonDialogActivity.showDialog(FeedbackActivity.this,
							"common_dialog", getResources().getString(
									R.string.null_of_feedback_content), 1, "");
					return;
				}
				progressDialog = ProgressDialog.show(FeedbackActivity.this,
						null, getResources()
								.getString(R.string.please_waiting));
				// The network call runs off the UI thread, and its result comes back only through
				// resultHandler.
				Thread thread = new Thread(FeedbackActivity.this);
				// 启动线程
				thread.start();
				break;
			}
			}
		}
	};

	private RadioGroup.OnCheckedChangeListener classificationListener = new RadioGroup.OnCheckedChangeListener() {
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.bugBtn: {
				classification = "0001";
				break;
			}
			case R.id.questionBtn: {
				classification = "0002";
				break;
			}
			case R.id.complainBtn: {
				classification = "0003";
				break;
			}
			case R.id.advicesBtn: {
				classification = "0004";
				break;
			}
			}
		}
	};

	/**
	 * Created when the activity is constructed on the main thread, so messages sent from the
	 * worker thread are handled there and may touch views.
	 */
	private Handler resultHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Dismissed for both outcomes before the result dialog is shown.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case 0: {
				CommonDialogActivity.showDialog(
						FeedbackActivity.this,
						"common_dialog",
						getResources().getString(
								R.string.failed_of_feedback_submission), 1, "");
				break;
			}
			case 1: {
				CommonDialogActivity.showDialog(
						FeedbackActivity.this,
						"common_dialog",
						getResources().getString(
								R.string.success_of_feedback_submission), 1, "");
				// Only success clears the input, so a failed submission keeps the text for another
				// try.
				contentEdit.setText("");
				break;
			}
			}
		}
	};

	private void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Static route to the private toast helper for code that holds a FeedbackActivity.
	 */
	static void showMessage(FeedbackActivity activity, String message) {
		activity.showToast(message);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalConfig.getInstance().pushActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feedback);

		app = (GlobalConfig) getApplicationContext();

		RelativeLayout mainTitleBar = (RelativeLayout) findViewById(R.id.main_title_bar);
		navigationLayout = (RelativeLayout) mainTitleBar
				.findViewById(R.id.title_bar_navigation_layout);
		ImageView navigationBtnImage = (ImageView) mainTitleBar
				.findViewById(R.id.title_bar_navigation_btn);
		navigationBtnImage.setImageDrawable(getResources().getDrawable(
				R.drawable.btn_back));
		navigationLayout.setOnClickListener(navigationClickListener);

		searchLayout = (RelativeLayout) mainTitleBar
				.findViewById(R.id.title_bar_search_layout);
		ImageView searchBtnImage = (ImageView) mainTitleBar
				.findViewById(R.id.title_bar_search_btn);
		searchBtnImage.setImageDrawable(getResources().getDrawable(
				R.drawable.btn_confirm));
		searchLayout.setOnClickListener(searchClickListener);

		titleView = (TextView) mainTitleBar.findViewById(R.id.title);
		titleView.setText(getResources().getString(R.string.user_feedback));

		contentEdit = (EditText) findViewById(R.id.feedback_content);

		classificationGroup = (RadioGroup) findViewById(R.id.radioGroup);
		classificationGroup.setOnCheckedChangeListener(classificationListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GlobalConfig.getInstance().popActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void run() {
		try {
			HttpClient httpclient = AuthHttpClient.getInstance();
			// The URL is rebuilt on each submission from GlobalConfig.getServerIp, so a changed
			// server address applies to the next send.
			String requestUrl = "http://" + GlobalConfig.getServerIp()
					+ ":8080/LiveVideoServer/userFeedbackOperate.do";
			HttpPost httppost = new HttpPost(requestUrl);
			if (contentEdit.getText().length() > 0) {
				List nameValuePairs = new ArrayList();
				nameValuePairs.add(new BasicNameValuePair(
						"feedback.feedbackContent", contentEdit.getText()
								.toString()));
				nameValuePairs.add(new BasicNameValuePair(
						"feedback.feedbackClassification", classification));
				// Both fields are form-encoded with UTF-8, so non-ASCII text is sent as
				// percent-encoded UTF-8 bytes.
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
						nameValuePairs, "UTF-8");
				httppost.setEntity(entity);
				HttpResponse response = httpclient.execute(httppost);
				// Any status other than 200 counts as failure; the log line names the file and
				// line of the stack frame one above run.
				if (response.getStatusLine().getStatusCode() != 200) {
					StackTraceElement ste = new Throwable().getStackTrace()[1];
					String traceText = ste.getFileName() + ":LINE "
							+ ste.getLineNumber();
					Log.e("FeedbackActivity", traceText
							+ "!!! response.status is not 200.!!!");
					Message msg = Message.obtain();
					msg.what = 0;
					resultHandler.sendMessage(msg);
				} else {
					Message msg = Message.obtain();
					msg.what = 1;
					resultHandler.sendMessage(msg);
				}
				// Consuming the entity releases the connection back to the shared client for both
				// outcomes.
				response.getEntity().consumeContent();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = Message.obtain();
			msg.what = 0;
			resultHandler.sendMessage(msg);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Touches that reach the activity rather than a view hide the soft keyboard on
		// ACTION_DOWN; the event still goes on to super.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (FeedbackActivity.this.getCurrentFocus() != null) {
				if (FeedbackActivity.this.getCurrentFocus().getWindowToken() != null) {
					imm.hideSoftInputFromWindow(FeedbackActivity.this
							.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
		return super.onTouchEvent(event);
	}

}
