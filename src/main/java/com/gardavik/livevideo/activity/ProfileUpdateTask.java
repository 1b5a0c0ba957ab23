/*
 * Sends the edited profile to the server's updateMe.do as a UTF-8 form POST through the shared
 * AuthHttpClient, with ProfileEdit's progress dialog showing while it runs. The caller passes
 * fifteen strings in a fixed order. doInBackground posts them and keeps copies of the profile
 * fields in private fields. onPostExecute, on the UI thread, uses those copies to rewrite the
 * local profile JSON on success, or calls loadProfileFromFile on failure. A null result means
 * failure, and "ok" means the server answered with status 200.
 */
package com.gardavik.livevideo.activity;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.gardavik.http.AuthHttpClient;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.config.AppConfig;
import com.gardavik.livevideo.utils.cache.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

final class ProfileUpdateTask extends AsyncTask<String,Void,String> {

	final ProfileEdit activity;
	
	ProfileUpdateTask(ProfileEdit activity) {
		this.activity = activity;
	}
	
	/**
	 * Set in doInBackground and read in onPostExecute. AsyncTask runs those two in order, so the
	 * values are in place when the file is rewritten.
	 */
	private String nickname;
	private String gender;
	private String age;
	
	private String firstLocation;
	private String secondLocation;
	
	private String birthYear;
	private String birthMonth;
	private String birthDay;
	
	private String contactEmail;
	private String qq;
	
	private String mySign;

	@Override
	protected final String doInBackground(String... arg0) {
		
		return submitProfile(arg0);
	}
	
	@Override
	protected final void onPostExecute(String result)
	{
		// If the activity is finishing, only the progress dialog is closed, and only if the
		// activity is not yet destroyed. No toast is shown and the file is not touched.
		if (activity == null || activity.isFinishing()) {
			if (activity != null && !activity.isDestroyed()) ProfileEdit.dismissProgressDialog(activity);
    		Log.e("ProfileEdit","activity is null or is finished,return");
    	} else {
    		ProfileEdit.dismissProgressDialog(activity);
    		if(result == null)
    		{
    			Toast.makeText(activity, activity.getString(R.string.modify_failed), Toast.LENGTH_SHORT).show();
    			
    			// The failure path leaves the JSON file as it is; the activity reloads its fields
    			// from it instead.
    			activity.loadProfileFromFile();			
    		}	
    		else
    		{
    			Toast.makeText(activity, activity.getString(R.string.modify_success), Toast.LENGTH_SHORT).show();
    			
    			File file = new File(activity.profileJsonPath);
    			
    			JSONObject jsonObject;
    			try {
					// The existing JSON is read and only these keys are overwritten, so other keys
					// in the file keep their values. These keys differ from the form names sent to
					// the server; for example, "mysign" here is "user.mysign" in the request.
					String jString = FileUtils.readFile(file);
					jsonObject = new JSONObject(jString);
					jsonObject.put("nickname", nickname);
					jsonObject.put("mysign", mySign);
					jsonObject.put("gender", gender);
					jsonObject.put("age", age);
					jsonObject.put("firstLocation", firstLocation);
					jsonObject.put("secondLocation", secondLocation);
					jsonObject.put("birthday_day", birthDay);
					jsonObject.put("birthday_month", birthMonth);
					jsonObject.put("birthday_year", birthYear);
					jsonObject.put("contactEmail", contactEmail);
					jsonObject.put("contactEmail", contactEmail);
					jsonObject.put("QQ", qq);
					String info = "UpdateProfileTask onPostExecute() Write to local cache:" + jsonObject.toString();
					FileUtils.writeFile(file, jsonObject.toString());
    			} catch (IOException e) {
    				Log.e("ProfileEdit", "UpdateProfileTask onPostExecute() local cache update failed", e);
				} catch (JSONException e) {
					Log.e("ProfileEdit", "UpdateProfileTask onPostExecute() local cache update failed", e);
				}
    		}	    		
    	}
	}
	
	/**
	 * Parameter order is 0 user id, 1 nickname, 2 gender, 3 first location, 4 second location and
	 * 5 age. Then 6 to 8 are birth year, month and day, 9 birthday visibility, 10 email, 11 QQ, 12
	 * QQ visibility, 13 signature and 14 update type. Age (5) is kept for the local file but is
	 * not among the form fields sent.
	 */
	private String submitProfile(String... param) {
		
		String result = null;
		
		nickname = param[1];
		gender = param[2];
		firstLocation = param[3];
		secondLocation = param[4];
		age = param[5];
		birthYear = param[6];
		birthMonth = param[7];
		birthDay = param[8];
		contactEmail = param[10];
		qq = param[11];
		mySign = param[13];
		
		// The shared value under key 21 is used as the server root, and "updateMe.do" is appended
		// to it.
		int groupId = 21;
		String serverRoot = (String)AppConfig.getSharedValue(groupId);
		
		String url = serverRoot + "updateMe.do";
        HttpPost httpRequest = new HttpPost(url);

        List <NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("user.userId", param[0]));
        params.add(new BasicNameValuePair("user.nickname", param[1]));
        params.add(new BasicNameValuePair("user.gender", param[2]));
        params.add(new BasicNameValuePair("user.firstLocation", param[3]));
        params.add(new BasicNameValuePair("user.secondLocation", param[4]));
        params.add(new BasicNameValuePair("user.birthday_year", param[6]));
        params.add(new BasicNameValuePair("user.birthday_month", param[7]));
        params.add(new BasicNameValuePair("user.birthday_day", param[8]));
        params.add(new BasicNameValuePair("user.birthdayVisible", param[9]));
        params.add(new BasicNameValuePair("user.contactEmail", param[10]));
        params.add(new BasicNameValuePair("user.QQ", param[11]));
        params.add(new BasicNameValuePair("user.QQVisible", param[12]));
        params.add(new BasicNameValuePair("user.mysign", param[13]));
        params.add(new BasicNameValuePair("user.updateType", param[14]));
        
        try {
            
            // Any status other than 200 leaves result null. The entity is consumed in both
            // branches so its content is read off the connection.
            httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));

            HttpResponse httpResponse = AuthHttpClient.getInstance().execute(httpRequest);
            if (httpResponse != null 
            	&& httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
            {
            	httpResponse.getEntity().consumeContent();
            } else {
            	httpResponse.getEntity().consumeContent();
            	
            	result = "ok";
            }
        } catch(Exception e) {
            // Any exception, such as a network error, also leaves result null.
            e.printStackTrace();
        }
        
		return result;
	}

	@Override
	protected final void onPreExecute() {
		// Runs on the UI thread before doInBackground starts.
		ProfileEdit.showProgressDialog(activity);
	}
}
