/*
 * Binds a list of ChannelInfo items to fan rows, each showing a portrait, a nickname and a follow
 * toggle, and supplies the blocking HTTP helper the follow task uses. getView reuses row views
 * through ViewHolder tags. It starts an asynchronous portrait load through BitmapLoader with a
 * PortraitLoadListener, and it attaches a FollowClickListener and a ProfileClickListener to each
 * row. The helper classes in this package read the adapter's activity, list view, items and two
 * request URL fields directly, so these fields are shared state.
 */
package com.gardavik.livevideo.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.gardavik.livevideo.adapter.BaseListAdapter;
import com.gardavik.image.BitmapUtils;
import com.gardavik.livevideo.R;
import com.gardavik.http.AuthHttpClient;
import com.gardavik.livevideo.config.AppConfig;
import com.gardavik.livevideo.utils.image.BitmapLoader;
import de.hdodenhof.circleimageview.CircleImageView;
import com.gardavik.livevideo.view.PullToRefreshListView;
import com.gardavik.model.ChannelInfo;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public final class FansAdapter extends BaseListAdapter {

    Activity activity;

    PullToRefreshListView listView;

    BitmapLoader imageLoader;
    
    /**
     * Both request URLs are built once per adapter by appending a path to the value AppConfig
     * holds under key 21; the user id is appended only at click time.
     */
    final String addBuddyUrl = AppConfig.getSharedValue(21)
            + "ajx/addbuddys.do?buddys[0].userId=";

    final String removeFriendUrl = AppConfig.getSharedValue(21)+ "ajx/removefriendfromlist.do?circle.userId=";

    public FansAdapter(Activity activity, ArrayList<ChannelInfo> items, PullToRefreshListView mListView) {
        super(activity, items);
        this.activity = activity;
        listView = mListView;
        imageLoader = BitmapLoader.getInstance(activity);
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        ChannelInfo channel = (ChannelInfo) items.get(position);
        // A new row is inflated only when no recycled view is passed in; otherwise the holder
        // stored as the view's tag is reused, so every field below must be set again on each call.
        if (convertView == null) {

            holder = new ViewHolder(this);

            convertView = inflater.inflate(R.layout.myfans,
                    null);

            holder.avatar = (CircleImageView) convertView.findViewById(R.id.fansportrait);
            holder.nickname = (TextView) convertView.findViewById(R.id.fansnicknametitle);
            holder.followToggle = (ToggleButton) convertView.findViewById(R.id.fanstoggleButton);

            holder.rootView = convertView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // The item fields are used as follows: url is the displayed name, title is the user id,
        // enabled is the friend flag and path is the portrait suffix.
        String url = channel.getUrl();
        String userId = channel.getTitle();
        boolean friend = channel.isEnabled();
        String path = channel.getPath();

        holder.userId = userId;
        // The service account is shown with a fixed name and portrait
        if(url != null && url.equals("VTC365")){
            holder.nickname.setText(activity.getString(R.string.service_assistant));
            holder.nickname.setTextColor(activity.getResources().getColor(R.color.blue_custom));
        }else{
            holder.nickname.setText(url);
        }
        String imageId = AppConfig.getSharedValue(21) + path;
        // The avatar is tagged with the portrait URL so the load callback can find it with
        // findViewWithTag; a recycled row gets the new tag, so a late result for its old URL no
        // longer finds it.
        holder.avatar.setTag(imageId);
        Bitmap bitmap = imageLoader.loadBitmap(holder.avatar, imageId,
                new PortraitLoadListener(this, url));
        if (url != null && url.equals("VTC365")) {
            bitmap = BitmapUtils.decodeResource(activity,
                    R.drawable.customer_service);
            holder.avatar.setImageBitmap(bitmap);
        }else{
            // A null bitmap means the image is not available yet, and the default portrait fills
            // in until the callback sets the loaded one.
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(activity.getResources(),
                		R.drawable.default_portrait);
            }
            holder.avatar.setImageBitmap(bitmap);
        }

        holder.followToggle.setOnClickListener(new FollowClickListener(this, friend, userId, position));
        ProfileClickListener profileClickListener = new ProfileClickListener(this, userId);
        holder.avatar.setOnClickListener(profileClickListener);
        // The toggle is checked when the item is not enabled; after a successful follow the task
        // flips enabled, and the rebind updates the toggle.
        holder.followToggle.setChecked(!channel.isEnabled());
        holder.rootView.setOnClickListener(profileClickListener);
        return convertView;
	}

    /**
     * Runs a blocking GET, so it is called from FollowTask's background thread. A non-200 status
     * drains the body and returns null. Otherwise the body is read as ISO-8859-1 and its "result"
     * string is returned, so {"result":"1"} gives "1". Any exception is printed and returns null.
     */
    public static String requestResult(String urlString) {
        String result = null;
        try {
            HttpGet httpRequest = new HttpGet(urlString);
            // 取得HttpClient 对象
            HttpClient httpClient = AuthHttpClient.getInstance();// 请求HttpClient，取得HttpResponse
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            if (httpResponse != null && httpResponse.getStatusLine().getStatusCode() != 200) {
                httpResponse.getEntity().consumeContent();
            } else {
                // 取得返回的数据
                String content = EntityUtils.toString(
                        httpResponse.getEntity(), "ISO-8859-1").trim();
                JSONObject jo = new JSONObject(content);
                result = jo.getString("result");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
