/*
 * Sends the circle title typed in the dialog's view, with the given circle id, as a GET request to
 * VtcFriends.editCircleNameUrl, then starts a fresh circle load. The request runs synchronously
 * inside onClick, and network or protocol errors are only printed, leaving the response and body
 * null. The circle list is reloaded whether or not the request succeeded.
 */
package com.gardavik.livevideo.activity;

import com.gardavik.http.AuthHttpClient;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.gardavik.livevideo.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

final class DeleteCircleListener  implements android.content.DialogInterface.OnClickListener
{


    DeleteCircleListener(VtcFriends friend, View theView, String theCircleId)
    {
        friends = friend;
        view = theView;
        circleId = theCircleId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // The title field is looked up in the view passed to the constructor, not in the dialog
        // itself.
        EditText etitle = (EditText)view.findViewById(R.id.circletitle);
        String title = etitle.getText().toString();
        String encodedTitle = title;
        try {
            // On an encoding failure the raw title is kept; UTF-8 is a charset every Java platform
            // must support.
            encodedTitle = URLEncoder.encode(title, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Example: circleId "7" and title "my circle" give
        // ?circle.circleId=7&circle.circleName=my+circle; the id is appended without encoding.
        String deleteUrl = VtcFriends.editCircleNameUrl + "?circle.circleId="
                + circleId + "&circle.circleName=" + encodedTitle;

        HttpGet httpGet = new HttpGet(deleteUrl);
        HttpResponse httpResponse = null;
        String body = null;
        try {
            httpResponse = AuthHttpClient.getInstance().execute(httpGet);
            if (httpResponse != null && httpResponse.getEntity() != null) {
                body = EntityUtils.toString(httpResponse.getEntity());
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The alert needs a non-null response, a status other than 200 and the body "fail".
        if (httpResponse != null
                && httpResponse.getStatusLine().getStatusCode()!= 200
                && "fail".equals(body))
            new AlertDialog.Builder(friends)
                    .setTitle(
                            friends.getString(R.string.notice_title)).setMessage(
                            friends.getString(R.string.login_error)).create()
                    .show();

        friends.circleListView.setVisibility(View.GONE);
        // The loader runs asynchronously, so the list is made visible again before new data
        // arrives; refreshing is not reset here, so if it is already true, onPostExecute only
        // notifies the attached adapter.
        new FriendListLoader(friends, (byte) 0).execute(new String[] {""});
        friends.circleListView.setVisibility(View.VISIBLE);
    }
    
    final VtcFriends friends;
    final View view;
    final String circleId;
}
