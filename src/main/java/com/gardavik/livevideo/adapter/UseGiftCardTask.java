/*
 * Redeems a gift card for one video and reports the outcome. useGiftCard posts the card id and
 * video id to useGiftCard.do and maps the JSON result to OK, USED or INVALID, returning null for
 * anything else. onPostExecute turns OK, USED and INVALID into alert dialogs with their own
 * messages, and shows a toast when the result is null.
 */
package com.gardavik.livevideo.adapter;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.gardavik.http.AuthHttpClient;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

final class UseGiftCardTask extends AsyncTask<String, Object, String> {
	final VideoListAdapter adapter;

	UseGiftCardTask(VideoListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	protected final void onPreExecute() {
		VideoListAdapter.showProgressDialog(adapter, adapter.activity.getString(R.string.modifing));
	}

	@Override
	protected final String doInBackground(String... params) {
		return useGiftCard(params);
	}

	@Override
	protected final void onPostExecute(String paramResult) {
		// A null or finishing activity gets no dialog or toast; the progress dialog is dismissed
		// only while the activity is not destroyed.
		if (adapter.activity == null || adapter.activity.isFinishing()) {
			if (adapter.activity != null && !adapter.activity.isDestroyed()) VideoListAdapter.dismissProgressDialog(adapter);
			Log.e("VideoListAdapter", "activity is null or is finished,return");
		} else {
			VideoListAdapter.dismissProgressDialog(adapter);
			// A null result covers a non-200 status, an exception, unparsable JSON and any result
			// code other than the three known ones.
			if (paramResult == null) {
				Toast.makeText(adapter.activity,
						adapter.activity.getString(R.string.gift_fail_title),
						Toast.LENGTH_SHORT).show();
			} else {
				if (paramResult.equals("OK")) {
					// Both buttons pass null listeners, so either one just closes the dialog.
					new AlertDialog.Builder(adapter.activity)
							.setTitle(
									adapter.activity
											.getString(R.string.gift_ok_title))
							.setMessage(
									adapter.activity.getResources().getString(
											R.string.gift_ok))
							.setPositiveButton(R.string.confirm, null)
							.setNegativeButton(R.string.cancel, null).create()
							.show();
				} else if (paramResult.equals("USED")) {
					new AlertDialog.Builder(adapter.activity)
							.setTitle(
									adapter.activity
											.getString(R.string.gift_fail_title))
							.setMessage(
									adapter.activity.getResources().getString(
											R.string.gift_code_used))
							.setPositiveButton(R.string.confirm, null)
							.setNegativeButton(R.string.cancel, null).create()
							.show();
				} else if (paramResult.equals("INVALID")) {
					new AlertDialog.Builder(adapter.activity)
							.setTitle(
									adapter.activity
											.getString(R.string.gift_fail_title))
							.setMessage(
									adapter.activity.getResources().getString(
											R.string.gift_code_invalid))
							.setPositiveButton(R.string.confirm, null)
							.setNegativeButton(R.string.cancel, null).create()
							.show();
				} else {
					Toast.makeText(adapter.activity,
							adapter.activity.getString(R.string.gift_fail),
							Toast.LENGTH_SHORT).show();
				}
			}
		}

	}
	
    /****************
     * 使用礼品卡
     *
     * @param params
     * @return
     *          OK: 使用礼品卡成功
     *          USED： 礼品卡已使用
     *          INVALID: 礼品卡无效
     *          null: 其他错误
     */
    private static String useGiftCard(String... params)
    {
        // The caller passes the video id first and the card code second.
        String vid = params[0]; //视频ID
        String cardid = params[1]; // 礼品卡代号

        String url = AppConfig.getSharedValue(21) + "ajx/useGiftCard.do";
        String result = null;
        String code = null; //礼品卡的状态,OK、USED、INVALID
        HttpPost httpPost = new HttpPost(url);
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("gift.cardid", cardid));
        pairList.add(new BasicNameValuePair("gift.vid", vid));
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(pairList, HTTP.UTF_8));
            HttpResponse response = AuthHttpClient.getInstance().execute(httpPost);
            if (response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // The body is decoded as ISO-8859-1 here, unlike the UTF-8 used by the other
                // adapter tasks. The three expected codes are ASCII, so they compare the same
                // either way.
                String responseContent = EntityUtils.toString(response.getEntity(), "ISO-8859-1").trim();
                JSONObject resultJson = new JSONObject(responseContent);
                // optString returns an empty string when result is missing, so that case falls
                // through all three checks and returns null.
                code = resultJson.optString("result");
                if(code.equals("OK"))
                {
                    result = "OK";
                }
                else if(code.equals("USED"))
                {
                    result = "USED";
                }
                else if(code.equals("INVALID"))
                {
                    result = "INVALID";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
