/*
 * Hosts a SurfaceView that opens a device camera when its surface is created, sets preview and
 * picture sizes to the supported sizes nearest to configured targets, and releases the camera when
 * the surface is destroyed. The surface callbacks drive the life cycle: surfaceCreated opens the
 * camera (the stored id when more than one exists) and calls startPreview. startPreview sets the
 * sizes, binds the holder and hands the camera to a pending CameraBase callback. Size targets come
 * from the previewSizes and pictureSizes tables, indexed by integers read through
 * ResourceProvider. switchCamera flips between ids 0 and 1, may revert when the preview size would
 * change, stores the resulting id and reapplies zoom and flash.
 */
package com.gardavik.image;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.WindowManager;

import com.gardavik.camera.CameraBase;
import com.gardavik.model.IntPair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * 视频预览
 *
 */
public final class CameraPreview extends SurfaceView implements
		SurfaceHolder.Callback {
	/**
	 * Holder of this view, registered with this object as its callback in the constructor;
	 * startPreview binds the camera to it.
	 */
	private SurfaceHolder surfaceHolder;
	/**
	 * Package-visible so CameraFocusListener can call autoFocus; null before surfaceCreated and
	 * again after surfaceDestroyed.
	 */
	Camera camera;
	private CameraBase callback;

	/**
	 * Starting value only; updatePreviewSize overwrites both preview fields with the chosen
	 * supported size.
	 */
	private int previewWidth = 352;

	private int previewHeight = 288;

	/**
	 * Starting value only; updatePictureSize overwrites both picture fields with the chosen
	 * supported size.
	 */
	private int pictureWidth = 1080;

	private int pictureHeight = 720;
	private Context context;
	/**
	 * Remembered so switchCamera can reapply the zoom to the newly opened camera.
	 */
	private int zoomLevel = 0;
	/**
	 * Remembered so switchCamera can reapply it, but only on a camera that is not front-facing.
	 */
	private String flashMode = null;
	Vector pendingViews = new Vector();
	/**
	 * Treated as 0 or 1: switchCamera toggles it with 1 - cameraId.
	 */
	private int cameraId = 0;
	ViewManager viewManager;
	/**
	 * Target preview sizes, indexed by the shared int under key 17; chooseSize maps each to the
	 * nearest size the camera reports.
	 */
	IntPair[] previewSizes = { new IntPair(176, 144), new IntPair(352, 288),
			new IntPair(720, 480) };
	/**
	 * Target picture sizes, indexed by the shared int under key 18.
	 */
	IntPair[] pictureSizes = { new IntPair(640, 480), new IntPair(1280, 720) };

	public CameraPreview(Context context) {
		super(context);
		this.context = context;
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// Tapping the preview triggers an autofocus through CameraFocusListener.
		this.setOnClickListener(new CameraFocusListener(this));
	}

	public final int getPreviewWidth() {
		return previewWidth;
	}

	public final int getPreviewHeight() {
		return previewHeight;
	}

	/**
	 * The callback gets the current camera at once, which is null if the surface is not yet
	 * created; surfaceCreated attaches it again after opening.
	 */
	public final void setCallback(CameraBase cameraCallback) {
		callback = cameraCallback;
		callback.attachCamera(camera);
	}

	public final int getCameraId() {
		return cameraId;
	}

	/**
	 * The manager is kept so detach can later remove this view from it.
	 */
	public final void attachTo(ViewManager viewManager) {
		this.viewManager = viewManager;
		viewManager.addView(this,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Does nothing when not attached; clearing the field makes repeated calls harmless.
	 */
	public final void detach() {
		if (viewManager != null) {
			viewManager.removeView(this);
			viewManager = null;
		}
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		// The camera is opened only when none is held; a repeated surfaceCreated with an open
		// camera only restarts the preview.
		if (camera == null) {
			// With a single camera id 0 is the only choice; otherwise the id last stored by
			// switchCamera is reopened.
			if (Camera.getNumberOfCameras() == 1)
				cameraId = 0;
			else {
				// key 6: shared preferences holding the last camera id
				SharedPreferences settings = (SharedPreferences) ResourceProvider
						.getSharedValue(6);
				cameraId = settings.getInt("cameraId", 0);
			}
			camera = Camera.open(cameraId);
			if (callback != null)
				callback.attachCamera(camera);
		}
		startPreview(holder);
	}

	/**
	 * Failures are logged, not thrown, so callers go on with whatever parameters the camera kept.
	 */
	private static void applyParameters(Camera camera, Camera.Parameters params) {
		try {
			camera.setParameters(params);
		} catch (Exception e) {
			Log.e("CameraPreivew", "camera.setParameters() failed:"
					+ e.toString());
		}
	}

	/**
	 * Returns true only when the flash list exists, the mode differs from the current one and the
	 * mode is listed; the caller pushes the parameters only on true.
	 */
	private static boolean setFlashModeIfSupported(Camera.Parameters params,
			String modeName) {
		boolean changed = false;
		List supportedModes = params.getSupportedFlashModes();

		if (null == supportedModes)
			Log.e("CameraPreivew", "flash not supported");
		else if (!params.getFlashMode().equals(modeName)) {
			if (supportedModes.contains(modeName)) {
				params.setFlashMode(modeName);
				changed = true;
			} else {
				Log.e("CameraPreivew", "flash mode: " + modeName
						+ " not supported");
			}
		}
		return changed;
	}

	/**
	 * The mode is stored even without a camera, so switchCamera can apply it later.
	 */
	public final void setFlashMode(String modeName) {
		flashMode = modeName;
		if (camera != null) {
			Camera.Parameters param = camera.getParameters();
			if (setFlashModeIfSupported(param, modeName))
				applyParameters(camera, param);
		} else {
			new RuntimeException("set flash mode before camera is opened");
		}
	}

	/**
	 * Rotates the preview by 90 degrees; does nothing while no camera is open.
	 */
	public final void setDisplayOrientation() {
		if (camera != null)
			camera.setDisplayOrientation(90);
	}

	/**
	 * The level is stored for switchCamera and applied at once when a camera is open; no range
	 * check is made here.
	 */
	public final void setZoom(int zoom) {
		zoomLevel = zoom;
		if (camera != null) {
			Camera.Parameters param = camera.getParameters();
			param.setZoom(zoom);
			applyParameters(camera, param);
		} else {
			new RuntimeException("set flash mode before camera is opened");
		}
	}

	/**
	 * Sizes are set before startPreview because the preview size must be fixed first; an
	 * IOException from setPreviewDisplay is logged and the callback is not started.
	 */
	private void startPreview(SurfaceHolder surfaceHolder1) {
		try {
			updatePictureSize();
			camera.setPreviewDisplay(surfaceHolder1);
			camera.startPreview();
			if (callback != null && callback.isPending()) {
				callback.attachCamera(camera);
				callback.start();
			}
		} catch (IOException e) {
			String msg = "Error setting camera preview: " + e.getMessage();
			Log.e("CameraPreivew", msg, e);
		}
	}

	/**
	 * Any exception from stopPreview is ignored, so this can run when no preview was started.
	 */
	private void stopPreviewSafely() {
		try {
			camera.stopPreview();
		} catch (Exception e) {
		}
	}

	/**
	 * Returns false with one camera, or when sameSize is true and the other camera's nearest
	 * preview size differs from the current one; then the previous camera is reopened.
	 */
	public final boolean switchCamera(boolean sameSize) {
		boolean bSuccess = true;
		if (Camera.getNumberOfCameras() == 1)
			return false;
		// start to switch the camera
		stopPreviewSafely();
		if (callback != null)
			callback.release();
		if (camera != null)
			camera.release();
		cameraId = 1 - cameraId;
		camera = Camera.open(cameraId);
		Camera.Parameters param = camera.getParameters();
		if (sameSize) {
			// check if video size will change
			// key 17: index of the configured preview size
			int index = ResourceProvider.getSharedInt(17);
			// Example: current 352x288, target 352x288, other camera lists only 320x240 and
			// 640x480; 320 is 32 away versus 288, so 320x240 is chosen, it differs, and the switch
			// reverts.
			IntPair size = chooseSize(
					parseSizes(param.get("preview-size-values")),
					previewSizes[index]);

			if (previewWidth != size.major || previewHeight != size.minor) {
				// size would change, switch back to the previous camera
				bSuccess = false;
				stopPreviewSafely();
				if (callback != null)
					callback.release();
				camera.release();
				cameraId = 1 - cameraId;
				camera = Camera.open(cameraId);
				param = camera.getParameters();
			}
		}
		// The id stored is the one actually open after any revert, so the next surfaceCreated
		// reopens the same camera.
		SharedPreferences settings = (SharedPreferences) ResourceProvider
				.getSharedValue(6);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("cameraId", cameraId);

		editor.commit();

		param.setZoom(zoomLevel);

		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		if ((info.facing != Camera.CameraInfo.CAMERA_FACING_FRONT)
				&& flashMode != null)
			setFlashModeIfSupported(param, flashMode);

		applyParameters(camera, param);
		updatePictureSize();
		startPreview(surfaceHolder);
		// The callback receives the new camera only after the preview has restarted.
		if (callback != null) {
			callback.setCamera(camera);
		}
		return bSuccess;
	}

	/**
	 * Releasing and nulling the camera makes the next surfaceCreated open it again; the callback
	 * is told to drop its reference.
	 */
	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		stopPreviewSafely();
		camera.release();
		camera = null;
		if (callback != null)
			callback.clearCamera();
		Vector vec = new Vector(pendingViews);
		for (int i = 0; i < vec.size(); i++)
			vec.get(i);
	}

	/**
	 * Nothing is derived from the new size; surface dimensions come from updatePreviewSize.
	 */
	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Surface surface = holder.getSurface();
		if (surface == null) {
			// preview surface does not exist
		}
	}

	/**
	 * Parses the camera's "WxH" list, e.g. "176x144,352x288" gives (176,144) and (352,288); tokens
	 * without 'x' are skipped, null comes back for null input or no pairs, and non-numeric parts
	 * throw NumberFormatException.
	 */
	private static ArrayList parseSizes(String string) {
		if (string == null)
			return null;

		StringTokenizer tok = new StringTokenizer(string, ",");
		ArrayList list = new ArrayList();

		while (tok.hasMoreElements()) {
			String str = tok.nextToken();

			IntPair item = null;
			if (str == null)
				continue;
			int x = str.indexOf('x');
			if (x != -1) {
				String width = str.substring(0, x);
				String height = str.substring(x + 1);
				item = new IntPair(Integer.parseInt(width),
						Integer.parseInt(height));
			}
			if (item != null)
				list.add(item);
		}
		if (list.size() == 0)
			list = null;

		return list;
	}

	/**
	 * Needs an open camera; re-reads the key 17 index so a changed setting takes effect.
	 */
	public final void restartPreview() {
		camera.stopPreview();
		updatePreviewSize();
		camera.startPreview();
	}

	/**
	 * Picks the nearest supported preview size, then fixes the surface to screen width and a
	 * height scaled by previewWidth over previewHeight.
	 */
	private void updatePreviewSize() {
		// key 17: index of the configured preview size
		int videoIndex = ResourceProvider.getSharedInt(17);
		Camera.Parameters param = camera.getParameters();
		// choose the supported size closest to the configured one
		IntPair size = chooseSize(
				parseSizes(param.get("preview-size-values")),
				previewSizes[videoIndex]);
		param.setPreviewSize(size.major, size.minor);
		previewWidth = size.major;
		previewHeight = size.minor;

		camera.setParameters(param);
		WindowManager w = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display d = w.getDefaultDisplay();
		int fixWidth = d.getWidth();
		// Example: screen width 1080 and preview 352x288 give 1080 * 1.2222, truncated to 1320.
		int fixHeight = (int) (fixWidth * ((float) previewWidth / previewHeight));
		surfaceHolder.setFixedSize(fixWidth, fixHeight);

	}

	/**
	 * Runs updatePreviewSize first, then picks the picture size nearest to the key 18 target.
	 */
	private void updatePictureSize() {
		updatePreviewSize();
		Camera.Parameters param = camera.getParameters();
		List list = parseSizes(param.get("picture-size-values"));
		// key 18: index of the configured picture size
		int videoIndex = ResourceProvider.getSharedInt(18);
		IntPair size = chooseSize(list, pictureSizes[videoIndex]);
		param.setPictureSize(size.major, size.minor);
		pictureWidth = size.major;
		pictureHeight = size.minor;
		camera.setParameters(param);
	}

	/**
	 * Returns one nearest supported size per table entry, so the array matches the table's length
	 * and may hold duplicates; any name other than picture-size-values uses the preview table, and
	 * null comes back without a camera.
	 */
	public final IntPair[] getSupportedSizes(String name) {
		IntPair pair[] = null;
		if (camera != null) {
			Camera.Parameters param = camera.getParameters();
			String values = param.get(name);
			IntPair baselineSize[];
			if (name.equals("picture-size-values"))
				baselineSize = pictureSizes;
			else
				baselineSize = previewSizes;
			List list = parseSizes(values);
			pair = new IntPair[baselineSize.length];
			for (int i = 0; i < pair.length; i++)
				pair[i] = chooseSize(list, baselineSize[i]);
		}
		return pair;
	}

	/**
	 * Chooses by width first, then by height within that width; the list must be non-empty, and
	 * ties keep the earlier entry because the comparisons are strict.
	 */
	private static IntPair chooseSize(List list, IntPair target) {
		int targetWidth = target.major;
		int targetHeight = target.minor;
		IntPair bestSize = null;
		List closet = new ArrayList();
		// find the width closest to the target
		bestSize = (IntPair) list.get(0);
		for (int i = 1; i < list.size(); i++) {
			int absDiff;
			absDiff = Math.abs(((IntPair) list.get(i)).major - targetWidth);

			if (absDiff < Math.abs(bestSize.major - targetWidth))
				bestSize = (IntPair) list.get(i);
		}
		// collect the adjacent sizes with that width
		for (int i = 0; i < list.size(); i++) {
			if (((IntPair) list.get(i)).major == bestSize.major)
				closet.add(list.get(i));
			else if (closet.size() > 0)
				break;
		}
		// among them, pick the height closest to the target
		bestSize = (IntPair) closet.get(0);
		// Example: list (640,480),(640,360),(320,240) and target (720,480): width 640 wins (80
		// versus 400), then height 480 beats 360, giving (640,480).
		for (int i = 1; i < closet.size(); i++) {
			int diff = Math.abs(((IntPair) closet.get(i)).minor - targetHeight);
			if (diff < Math.abs(bestSize.minor - targetHeight))
				bestSize = (IntPair) closet.get(i);
		}

		return bestSize;
	}

	public final int getPictureWidth() {
		return pictureWidth;
	}

	public final int getPictureHeight() {
		return pictureHeight;
	}
}
