/*
 * Scans barcodes through the camera preview and acts on the decoded text. onCreate reads the
 * "vid", "type" and "orderNum" extras and wires the title bar. onResume either forwards to another
 * activity, based on GlobalConfig.retryCount, or creates a CameraManager and opens it through
 * initCamera2. That call happens right away when a surface already exists, or later from
 * surfaceCreated. The hasSurface flag, shared by the surface callbacks and the lifecycle methods,
 * decides which path runs. handleDecode takes a decoded Result, vibrates, shows a progress dialog,
 * and picks a dialog or background task from the text prefix and "type". onPause stops the
 * handler, then closes the camera and removes the surface callback.
 */
package com.gardavik.livevideo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.barcode.camera.CameraManager;
import com.barcode.decoding.CaptureActivityHandler;
import com.barcode.decoding.FinishListener;
import com.barcode.decoding.InactivityTimer;
import com.barcode.manager.BeepManager;
import com.barcode.manager.HistoryManager;
import com.barcode.view.ViewfinderView;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.config.AppConfig;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Vector;

/**
 * This activity opens the camera to scan a QR code and shows the scanned
 * result in a dialog.
 */
public class CaptureActivity extends Activity implements
        SurfaceHolder.Callback, OnClickListener {
	/**
	 * When true, onResume skips all camera setup.
	 */
	boolean resultHandled = false;
	int vid = 0;
    /**
     * handleDecode collects metadata values only for these four types and skips every other type.
     */
    private static final Collection METADATA_TYPES = EnumSet.of(
            ResultMetadataType.ISSUE_NUMBER, ResultMetadataType.SUGGESTED_PRICE,
            ResultMetadataType.ERROR_CORRECTION_LEVEL, ResultMetadataType.POSSIBLE_COUNTRY);

    private CameraManager cameraManager;
    private CaptureActivityHandler captureHandler;
    private ViewfinderView viewfinderView;
    /**
     * Set true in surfaceCreated and false in surfaceDestroyed. onResume uses it to init the
     * camera at once or wait for the callback, and onPause removes the callback only while it is
     * false.
     */
    private boolean hasSurface;
    private InactivityTimer inactivityTimer;
    private BeepManager beepManager;
    /**
     * Both this and decodeFormats are reset to null on each camera resume and passed to the
     * CaptureActivityHandler constructor.
     */
    private String characterSet;
    private HistoryManager historyManager;
    ProgressDialog progressDialog;
    /**
     * Sent as the "rvid" extra when onResume forwards to BlessModeActivity or MainActivity.
     */
    String rvid;
    private RelativeLayout navigationLayout;
    private RelativeLayout searchLayout;
    private ImageView navigationButton;
    private ImageView flashButton;
    private TextView titleView;
    /**
     * Chooses the handleDecode branch for an rvid link: "scan", "order", or anything else
     * including null.
     */
    private String type = null;
    /**
     * Stays -1 unless the type is "order" and the intent carries an "orderNum" extra.
     */
    long orderNum = -1;

	private Vector decodeFormats;

    public final ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public final CameraManager getCameraManager() {
        return cameraManager;
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Android requires requestWindowFeature before setContentView, which runs below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // With readAgain false, preference defaults are written only if they have never been
        // applied before.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        // Paired with popActivity in onDestroy.
        GlobalConfig.getInstance().pushActivity(this);
        vid = getIntent().getIntExtra("vid", 0);
		type = getIntent().getStringExtra("type");
		if(type!=null && type.equals("order")){
			orderNum = getIntent().getLongExtra("orderNum", -1);
		}
        setContentView(R.layout.capture);

        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        historyManager = new HistoryManager(this);
        beepManager = new BeepManager(this);

        navigationLayout = (RelativeLayout) findViewById(R.id.main_title_bar).findViewById(R.id.title_bar_navigation_layout);
        navigationButton = (ImageView) findViewById(R.id.main_title_bar).findViewById(R.id.title_bar_navigation_btn);
        flashButton = (ImageView) findViewById(R.id.main_title_bar).findViewById(R.id.title_bar_search_btn);
        // The tag holds the torch state: "1" means the torch is off and null means it is on;
        // onClick flips both together.
        flashButton.setTag("1");
        navigationButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_back));
        flashButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_flashoff));
        navigationLayout.setOnClickListener(this);
        searchLayout = (RelativeLayout) findViewById(R.id.main_title_bar).findViewById(R.id.title_bar_search_layout);
        searchLayout.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.main_title_bar).findViewById(R.id.title);
        titleView.setText(getString(R.string.capture_head_title));
        // Resetting to 0 makes onResume go to camera setup unless retryCount is set to 1 or 2
        // while this activity is in the background.
        GlobalConfig.retryCount = 0;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // A value of 1 forwards to BlessModeActivity with from="scan", and a value of 2 forwards
        // to MainActivity. Both reset the counter to 0 and finish, so the camera is not opened on
        // that resume.
        if(GlobalConfig.retryCount ==1){
			 Intent intent = new Intent();
			 intent.setClass(CaptureActivity.this, BlessModeActivity.class);
			 intent.putExtra("rvid", rvid);
			 intent.putExtra("from", "scan");
			 startActivity(intent);
                GlobalConfig.retryCount = 0;
                finish();
        }else if(GlobalConfig.retryCount ==2){

        	 GlobalConfig.retryCount = 2;
			 Intent intent = new Intent();
			 intent.setClass(CaptureActivity.this, MainActivity.class);
			 intent.putExtra("rvid", rvid);
			 startActivity(intent);
             GlobalConfig.retryCount = 0;
             finish();
        }else if (!resultHandled) {
            // A new CameraManager is built on every camera resume because onPause closes the
            // driver.
            cameraManager = new CameraManager(getApplication());

            viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
            viewfinderView.setCameraManager(cameraManager);

            // Clearing the handler lets initCamera2 build a fresh one after the camera opens.
            captureHandler = null;
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
            if (hasSurface) {
                // The activity was paused but not stopped, so the surface still exists.
                // Therefore
                // surfaceCreated() won't be called, so init the camera here.
                initCamera2(surfaceHolder);
            } else {
                // Install the callback and wait for surfaceCreated() to init the camera.
                surfaceHolder.addCallback(this);
            }

            // Restarts the timer that onPause paused.
            inactivityTimer.onResume();

            decodeFormats = null;
            characterSet = null;
        }
    }

    public final void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    /**
     * Opens the camera driver on the given surface, then creates the handler if none exists. It
     * returns early when the camera is already open, for example after a late surface callback. An
     * IOException or RuntimeException during open shows the error dialog instead.
     */
    private void initCamera2(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        if (cameraManager.isOpen()) {
            Log.w("CaptureActivity", "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);

            // The handler is created only after openDriver succeeds, so a failed open leaves
            // captureHandler null and getHandler returns null.
            if (captureHandler == null) {
                captureHandler = new CaptureActivityHandler(this, decodeFormats, characterSet, cameraManager);
            }
        } catch (IOException ioe) {
            Log.w("CaptureActivity", ioe.getMessage());
            showFrameworkBugDialog();
        } catch (RuntimeException e) {
            Log.w("CaptureActivity", "Unexpected error initializing camera " + e.getMessage());
            showFrameworkBugDialog();
        }
    }

    /**
     * Both the confirm button and cancelling the dialog go to a FinishListener for this activity.
     */
    private void showFrameworkBugDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(getString(R.string.msg_camera_framework_bug));
        builder.setPositiveButton(getString(R.string.confirm), new FinishListener(this));
        builder.setOnCancelListener(new FinishListener(this));
        builder.show();
    }

    @Override
    protected void onPause() {
        // The handler is stopped before closeDriver below and nulled, so the next camera resume
        // builds a new one.
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        // An exception from the timer is caught and printed so the rest of teardown, including
        // closing the camera, still runs.
        try {
            if (inactivityTimer != null) {
                inactivityTimer.onPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        beepManager.release();
        historyManager.close();
        cameraManager.closeDriver();
        // The callback was only added while no surface existed, so it is removed only in that
        // case.
        if (!hasSurface) {
            SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.removeCallback(this);
        }
        // Dismisses the progress dialog that handleDecode opened, so it does not stay up across a
        // pause.
        if (progressDialog != null && progressDialog.isShowing()) {
        	progressDialog.dismiss();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        if(progressDialog!=null){
        	progressDialog.dismiss();
        }
        super.onDestroy();
        GlobalConfig.getInstance().popActivity(this);

    }

    /**
     * A valid barcode has been found, so give an indication of success and show
     * the results.
     * 
     * @param rawResult
     *            The contents of the barcode.
     */
    public final void handleDecode(Result rawResult) {
        // Tells the inactivity timer that a scan just happened.
        inactivityTimer.onActivity();

        DateFormat.getDateTimeInstance(DateFormat.SHORT,
                DateFormat.SHORT);

        // Joins matching metadata values with newlines, then trims the last newline. For example,
        // entries "A" and "B" give "A\nB\n", then "A\nB".
        StringBuilder metadataText = new StringBuilder(20);
        Map<ResultMetadataType, Object> metadata = rawResult.getResultMetadata();
        if (metadata != null) {
            for (Entry<ResultMetadataType, Object> entry : metadata.entrySet()) {
                if (METADATA_TYPES.contains(entry.getKey())) {
                    metadataText.append(entry.getValue()).append('\n');
                }
            }
            if (metadataText.length() > 0) {
                metadataText.setLength(metadataText.length() - 1);
            }
        }

        String contents = rawResult.getText();

        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 100 ms as scan feedback.
        vibrator.vibrate(100);
        // The progress dialog is indeterminate and cancelable, and its dismissal is handled by
        // CaptureDismissListener.
        progressDialog = ProgressDialog.show(this, null, getString(R.string.is_scanning), true, true);
        progressDialog.setOnDismissListener(new CaptureDismissListener(this));
		
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.scan_result));
        // The cancel listener applies to whichever dialog is built from this builder below.
        builder.setOnCancelListener(new CaptureCancelListener(this));
        
    	// Only contents is trimmed; the verify codes below are cut from the trimmed contents.
    	contents = contents.trim();
        String urlPrefix = "http://" + AppConfig.getSharedValue(5) + "/rvid=";
        if (contents != null && contents.toLowerCase().startsWith(urlPrefix)) {//RVID
			if("scan".equals(type)){
				// The verify code is the text after the last "/rvid=", six characters long; for
				// example, "…/rvid=Ab12" gives "Ab12". The scan branch builds no dialog; it runs
				// VerifyRvidTask on the thread pool with the untrimmed text and the code.
				String verifyCode = contents.substring(contents.toLowerCase().lastIndexOf("/rvid=") + 6);
				new VerifyRvidTask(this, rawResult.getText())
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, verifyCode);
			}else if("order".equals(type)){//update order status
				// The order branch shows a bind dialog with the verify code; binding goes to
				// UploadConfirmListener and back goes to CaptureExitListener.
				builder.setTitle(getString(R.string.order_bind));
				String verifyCode = contents.substring(contents.toLowerCase().lastIndexOf("/rvid=") + 6);
				builder.setMessage(getString(R.string.verify_code_is) + verifyCode);
				builder.setPositiveButton(R.string.binding, new UploadConfirmListener(this, verifyCode));
				builder.setNegativeButton(getString(R.string.back), new CaptureExitListener(this));
				builder.create().show();
			}else{
	        // Any other type shows the raw text; binding goes to CaptureDialogListener with that
	        // text and back goes to ScanRetryClickListener.
	        builder.setMessage(rawResult.getText());
	        builder.setPositiveButton(R.string.binding, new CaptureDialogListener(this, rawResult.getText()));
	        builder.setNegativeButton(getString(R.string.back),new ScanRetryClickListener(this));
	        builder.create().show();
			}

        } else {

        // Attach dialog listeners
        builder.setMessage(contents);
        if(contents.toLowerCase().startsWith("http://") || contents.toLowerCase().startsWith("https://")){
        	builder.setPositiveButton(R.string.gift_go, new GiftGoClickListener(this, rawResult.getText()));
        }
        builder.setNegativeButton(getString(R.string.back),new DismissClickListener(this));
        builder.create().show();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A null holder is only logged; initCamera2 then throws IllegalStateException for it.
        if (holder == null) {
            Log.e("CaptureActivity", "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        // The guard keeps the camera from being initialised twice for the same surface.
        if (!hasSurface) {
            hasSurface = true;
            initCamera2(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The next resume will therefore wait for surfaceCreated before opening the camera.
        hasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        // Back finishes the activity and consumes the key, so super is not called.
        case KeyEvent.KEYCODE_BACK:
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public final Handler getHandler() {

        // This is null after onPause, before the camera opens, and after a failed open.
        return captureHandler;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_bar_navigation_layout:
            CaptureActivity.this.finish();
            break;
        case R.id.title_bar_search_layout:
            // A non-null tag means the torch is off, so this turns it on and clears the tag; the
            // else branch reverses this.
            if (flashButton.getTag() != null) {
                cameraManager.setTorch(true);
                flashButton.setTag(null);
                flashButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_flashon));
            } else {
                cameraManager.setTorch(false);
                flashButton.setTag("1");
                flashButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_flashoff));
            }
            break;
        default:
            break;
        }
    }

    /**
     * Posts a restart_preview message after delayMS milliseconds; it does nothing while no handler
     * exists.
     */
    public final void restartPreviewAfterDelay(long delayMS) {
        if (captureHandler != null) {
            captureHandler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
        }
    }

}
