/*
 * Sends a follow request for one user on its own thread and reports the outcome to
 * SearchPersonActivity.instanceHandler. arg1 carries the list position so the handler can update
 * the matching row. what is 1 when the server's JSON result is "1" and 2 otherwise, including
 * non-200 replies and exceptions.
 */
package com.gardavik.livevideo.activity;

import com.gardavik.http.AuthHttpClient;
import android.os.Message;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

final class FollowThread extends Thread {

    final SearchPersonActivity activity;
    String result;
    String userId;
    int position;

    public FollowThread(SearchPersonActivity searchpersonactivity, String s, int i) {
        userId = null;
        result = null;
        activity = searchpersonactivity;
        userId = s;
        position = i;
    }

    public final void run() {
        Message message;
        // arg1 is set before the request, so every outcome message carries the position.
        message = Message.obtain();
        message.arg1 = position;
        try {
            // userId is appended as is to addBuddyUrl to form the GET URL.
            String s = (new StringBuilder()).append(activity.addBuddyUrl).append(userId).toString();
            String s1 = (new StringBuilder()).append("doInbackground: URL: ").append(s).toString();
            HttpGet httpget = new HttpGet(s);
            HttpResponse httpresponse = AuthHttpClient.getInstance().execute(httpget);
            if(httpresponse == null || httpresponse.getStatusLine().getStatusCode() == 200) {
                String s2 = EntityUtils.toString(httpresponse.getEntity(), "ISO-8859-1").trim();
                String s3 = (new StringBuilder()).append("responseContent: ").append(s2).toString();
                JSONObject jsonobject = new JSONObject(s2);
                // getString throws when the key is missing, which lands in the catch and ends as
                // what 2.
                result = jsonobject.getString("result");
                if(result.equals("1")) {
                	message.what = 1;
                    SearchPersonActivity.instanceHandler.sendMessage(message);
                } else {
                	message.what = 2;
                    SearchPersonActivity.instanceHandler.sendMessage(message);
                }
            } else {
                httpresponse.getEntity().consumeContent();
                message.what = 2;
                SearchPersonActivity.instanceHandler.sendMessage(message);
            }
            // Returning here keeps the fallback below from sending a second message after a normal
            // outcome.
            return;
        }
        catch(Exception exception) {
            exception.printStackTrace();
        }
        // Reached only after an exception, so the failure is still reported.
        message.what = 2;
        SearchPersonActivity.instanceHandler.sendMessage(message);
    }
}
