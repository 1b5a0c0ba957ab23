package com.gardavik.livevideo;

import android.preference.PreferenceManager;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * Test set-up of the main screen and sharing tests: accounts, the app's logged-in user, and
 * videos put on the stand-in server the way the app uploads them (test set-up, not through the
 * app).
 */
public final class ServerData {

    private static final String BASE = "http://127.0.0.1:8080/LiveVideoServer/";

    private ServerData() {
    }

    /** Registers the account and makes it the app's saved user; returns its user id. */
    public static String loginAs(String account, String nickname, String password) throws Exception {
        StandIns.start();
        StandIns.register(account, nickname, password);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("username_title", account).putString("password_title", password)
                .putString("username_nickname", nickname).commit();
        // a new client, so the app's next request logs in as this user
        com.gardavik.http.AuthHttpClient.resetInstance();
        if (com.gardavik.http.AuthHttpClient.getInstance().getCookieStore() != null) {
            com.gardavik.http.AuthHttpClient.getInstance().getCookieStore().clear();
        }
        return stubserver.LiveVideoServer.store().user(account).userId;
    }

    /** Uploads a small public video for the account; returns the video id. */
    public static int uploadVideo(String account, String password, String title) throws Exception {
        HttpURLConnection login = (HttpURLConnection) new URL(BASE + "servlet/LoginActionForAndroid?action=LOGIN&userId="
                + URLEncoder.encode(account, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8")).openConnection();
        read(login);
        String cookie = login.getHeaderField("Set-Cookie").split(";")[0];
        byte[] data = "not really an mp4".getBytes(StandardCharsets.UTF_8);
        HttpURLConnection up = (HttpURLConnection) new URL(BASE + "UploadAction?title=" + URLEncoder.encode(title, "UTF-8")
                + "&filesize=" + data.length + "&shareMode=1&description=&jsonFlag=true").openConnection();
        up.setRequestMethod("POST");
        up.setDoOutput(true);
        up.setRequestProperty("Cookie", cookie);
        up.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + title.hashCode()
                + ".mp4\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(data);
        body.write("\r\n--XyZ--\r\n".getBytes(StandardCharsets.UTF_8));
        try (OutputStream out = up.getOutputStream()) {
            out.write(body.toByteArray());
        }
        return Integer.parseInt(new JSONObject(read(up)).getString("videoId"));
    }

    private static String read(HttpURLConnection c) throws Exception {
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
