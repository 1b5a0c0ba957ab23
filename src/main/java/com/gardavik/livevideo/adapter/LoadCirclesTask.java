/*
 * Fetches the user's circles for one video and lets the user pick which ones to share it to.
 * fetchCircles runs a GET on the background thread and stores videoId. onPostExecute parses the
 * JSON into adapter.circles, a parallel name array and check flags, then opens a multi-choice
 * dialog. CircleChoiceListener writes ticks back into adapter.checkedFlags, and
 * ShareConfirmListener reads them together with videoId and position to start ShareToCirclesTask,
 * so all three rely on the same arrays in the same order.
 */
package com.gardavik.livevideo.adapter;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.activity.KeyValuePair;
import com.gardavik.http.AuthHttpClient;
import com.gardavik.livevideo.config.AppConfig;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分享到圈子，加载圈子
 */
final class LoadCirclesTask extends AsyncTask<String, Object, String> {
	/**
	 * Set on the background thread by fetchCircles and read later by ShareConfirmListener when the
	 * user confirms the dialog.
	 */
	String videoId;
	/**
	 * Not assigned anywhere in this class; ShareConfirmListener forwards it to ShareToCirclesTask
	 * as the row to update.
	 */
	int position;
	public LoadCirclesTask(VideoListAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	protected final void onPreExecute() {
		VideoListAdapter.showProgressDialog(adapter, adapter.activity
				.getString(R.string.modifing));
	}

	@Override
	protected final String doInBackground(String... params) {
		return fetchCircles(params);
	}

	@Override
	protected final void onPostExecute(String paramResult) {
		if (adapter.activity == null || adapter.activity.isFinishing()) {
			if (adapter.activity != null && !adapter.activity.isDestroyed()) VideoListAdapter.dismissProgressDialog(adapter);
			Log.e("VideoListAdapter", "activity is null or is finished,return");
		} else {
			String[] result = null;
			boolean[] checkedFlages = null;
			if (paramResult == null) {
				VideoListAdapter.dismissProgressDialog(adapter);
				Toast.makeText(
						adapter.activity,
						adapter.activity
								.getString(R.string.get_circle_failed),
						Toast.LENGTH_SHORT).show();
			} else {
				JSONObject responseJson;
				JSONArray selectedCircles;			
				try {
					// The list is reused across loads and cleared first, so its indices match the
					// new circles array that checkedFlages and the dialog labels are built from.
					if(adapter.circles == null)
					{
						adapter.circles = new ArrayList<KeyValuePair>();
					}else
					{
						adapter.circles.clear();
					}
					responseJson = new JSONObject(paramResult);
					selectedCircles = responseJson.getJSONArray("selected_circles");
					JSONArray circles = responseJson.getJSONArray("circles");
					checkedFlages = new boolean[circles.length()];
					result = new String[circles.length()];
					String [] tmpCircleValues = new String[circles.length()];
					// Each circle gets its id and name at the same index i in adapter.circles,
					// result and checkedFlages, and ShareConfirmListener relies on this to map a
					// ticked row back to a circle id. A circle is pre-ticked when its id appears
					// in selected_circles: circles [c1, c2] with selected [c2] give flags [false,
					// true].
					for(int i = 0; i < circles.length(); i++){		
						JSONObject circle = (JSONObject) circles.opt(i);
						tmpCircleValues[i] = circle.getString("circleId");
						result[i] = circle.getString("circleName");
						KeyValuePair kvPair  =new KeyValuePair(tmpCircleValues[i],result[i]);
						adapter.circles.add(kvPair);
						checkedFlages[i] = false;
						// 是否是已分享的圈子
						for(int j = 0; j < selectedCircles.length(); j++){
							JSONObject selectedCircle = (JSONObject) selectedCircles.opt(j);
							String circleId = selectedCircle.getString("circleId");
							boolean contain = tmpCircleValues[i].equals(circleId);
							if(contain){
								checkedFlages[i] = true;
								break;
							}
						}
					}					
				} catch (Exception e) {
					e.printStackTrace();
					VideoListAdapter.dismissProgressDialog(adapter);
					Toast.makeText(adapter.activity, adapter.activity
							.getString(R.string.get_circle_failed),
							Toast.LENGTH_SHORT).show();
					return;
				}
				VideoListAdapter.dismissProgressDialog(adapter);
				// An empty circles array shows the same failure toast instead of an empty dialog.
				if (adapter.circles.size() == 0) {
					Toast.makeText(adapter.activity, adapter.activity.getString(R.string.get_circle_failed), Toast.LENGTH_SHORT).show();
				} else {
					// 显示圈子列表，选择圈子
					adapter.checkedFlags = checkedFlages;
					AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity);
					builder.setTitle(R.string.share_to_circle_title);
					// The dialog is given adapter.checkedFlags itself, so its first ticks come
					// from selected_circles and CircleChoiceListener updates that same array.
					builder.setMultiChoiceItems(result, adapter.checkedFlags, new CircleChoiceListener(this));
					builder.setPositiveButton(R.string.confirm, new ShareConfirmListener(this));
					AlertDialog alert = builder.create();
					alert.show();
				}
			}
		}
	}
	
	/***
	 * 从服务器端获得圈子列表
	 * @param params
	 * @return
	 */
	private String fetchCircles(String... params) {
		String response = null;
		videoId = params[0];
		try {
			// 从服务器获得圈子列表
			HttpClient httpClient = AuthHttpClient.getInstance();
			String tail = "ajx/getVideoCircle.do?video.videoId=" + params[0];
			HttpGet httpGet = new HttpGet(AppConfig.getSharedValue(21) + tail);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			// The body is decoded as UTF-8 before the status is checked. Any non-200 status
			// or exception returns null.
			String responseContent = EntityUtils.toString(httpResponse.getEntity(), "UTF-8").trim();
			if(httpResponse != null){
				if(httpResponse.getStatusLine().getStatusCode() == 200){
					response = responseContent;
				} 
			}		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	final VideoListAdapter adapter;
}
