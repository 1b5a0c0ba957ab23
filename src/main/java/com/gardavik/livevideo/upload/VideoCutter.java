/*
 * Copies a time range of a locally stored HLS recording into a new directory under the app data
 * directory. It parses segment durations from the source index.m3u8 and picks the segments that
 * cover startSec to endSec. It then writes a new playlist numbered from 1, copies those .ts files
 * and the 0.jpg preview, and writes a media.info properties file describing the cut. All progress
 * and results reach the caller only through the handler.
 */
package com.gardavik.livevideo.upload;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;

import com.gardavik.image.FileUtils;
import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.model.CardItem;
import com.gardavik.image.DateFormatter;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

//截取视频片段到新的目录，同时写入必要的信息。
public final class VideoCutter extends Thread {
	/**
	 * Runs once on its own thread. Results go to the handler as what 128 (a step finished), 127
	 * (obj is the media.info Properties) and 126 (storage not writable, or the cut failed).
	 */
	private String logTag = "VideoCutThread";
	private Handler handler;
	private CardItem info;
	private int startSec = 0;
	private int endSec = 0;
	/**
	 * Segment durations in seconds, keyed by source segment number starting at 1, as read from the
	 * source playlist.
	 */
	private SparseArray durations = new SparseArray();
	private Context context;

	public VideoCutter(CardItem info, int startSec, int endSec, Context context, Handler handler) {
		this.info = info;
		this.startSec = startSec;
		this.endSec = endSec;
		this.context = context;
		this.handler = handler;
	}

	public final void run() {
		// Everything depends on mounted external storage; without it, only 126 is sent.
		if (Environment.getExternalStorageState().equalsIgnoreCase("mounted")) {
			String thePlaylistUrl = this.info.getUrl();
			try {
				// The playlist path must contain "/index.m3u8". Otherwise lastIndexOf gives -1,
				// substring throws and the outer catch ends the run with 126.
				String folderdir = thePlaylistUrl.substring(0, thePlaylistUrl.lastIndexOf("/index.m3u8"));
				// The whole source playlist text. It is null when the file cannot be read, which
				// leaves i and j at -1.
				String str = readFileText(thePlaylistUrl);
				float dur = 0f;
				// seg is incremented before each duration is stored, so the first #EXTINF gets key
				// 1. Source segment files are therefore expected to be named 1.ts, 2.ts and so on.
				int seg = 1;
				float length = 0f;
				int i = -1;
				int j = -1;
				if (str != null) {
					// Each duration is the text between the tag and the next comma; for example,
					// "#EXTINF:2.5," gives 2.5.
					int p1 = str.indexOf("#EXTINF:", 0);
					int p2 = str.indexOf(",", p1);
					while (p1 >= 0 && p2 >= 0) {
						seg++;
						// A duration that is not a number throws and ends the whole cut with 126.
						dur = Float.parseFloat(str.substring(p1 + "#EXTINF:".length(), p2));
						length += dur;
						// i and j are the first segments whose running end reaches startSec and
						// endSec. Example: durations 2, 2, 2 give ends 2, 4, 6, so startSec 3 and
						// endSec 5 give i = 2 and j = 3. If the total never reaches endSec, j
						// becomes the last segment after the loop.
						if (i == -1 && length >= this.startSec) {
							i = seg - 1;
						}
						if (j == -1 && length >= this.endSec) {
							j = seg - 1;
						}
						this.durations.put(seg - 1, dur);
						p1 = str.indexOf("#EXTINF:", p2);
						p2 = str.indexOf(",", p1);
					}
					// When no running end reaches startSec, i stays -1, and j also stays -1
					// because this fallback requires i.
					if (j == -1 && i != -1) {
						j = seg - 1;
					}
				}
				Date startDate = new Date();
				String folderName = DateFormatter.formatWithPattern("yyyyMMddHHmmss");
				String uploadDate = DateFormatter.formatDateTime(startDate);
				// startTime is the base from which endTime is computed below.
				long startTime = Calendar.getInstance().getTimeInMillis();
				seg = 1;
				File file = new File(GlobalConfig.appDataDir + folderName);
				// Work continues only if the new directory exists or was just created; otherwise
				// the handler gets 126.
				if ((file.exists()) || (file.mkdirs())) {
					FileWriter autoIndex = new FileWriter(GlobalConfig.appDataDir + folderName + "/" + "index.m3u8");
					// The header's target duration comes from GlobalConfig.tsLength, not from the
					// parsed durations.
					String s = "#EXTM3U\n#EXT-X-TARGETDURATION:" + GlobalConfig.tsLength + "\n#EXT-X-MEDIA-SEQUENCE:0\n";
					// Entries run from i to j but stop at the first segment with no recorded
					// duration. They are renamed from 1 up so they match the copy names below; for
					// example, i = 2 and j = 3 write 1.ts and 2.ts.
					for (int k = i; (k <= j) && (this.durations.get(k) != null); k++) {
						s = s + "#EXTINF:" + this.durations.get(k, Float.valueOf(2.0F)) + ", \n" + seg + ".ts\n";
						seg++;
					}
					s = s + "#EXT-X-ENDLIST;";
					autoIndex.write(s);
					autoIndex.flush();
					autoIndex.close();
					Message message = Message.obtain();
					message.what = 128;
					this.handler.sendMessage(message);
					// Copies source k.ts to (k - i + 1).ts and sends 128 after each file. The loop
					// stops at the first missing source file. An IOException on one file is only
					// printed, and the next segment is still tried.
					for (int k = i; k <= j; k++) {
						try {
							file = new File(folderdir + "/" + k + ".ts");
							if (!file.exists()) {
								break;
							}
							FileUtils.copyFile(new File(folderdir + "/" + k + ".ts"), new File(GlobalConfig.appDataDir
									+ folderName + "/" + (k - i + 1) + ".ts"));
							message = Message.obtain();
							message.what = 128;
							this.handler.sendMessage(message);
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
					// 复制0.jpg
					FileUtils.copyFile(new File(folderdir + "/" + 0 + ".jpg"), new File(GlobalConfig.appDataDir + folderName
							+ "/" + 0 + ".jpg"));
					// Reached only if copying 0.jpg did not throw. If it did, the run ends with no
					// media.info and 126 instead of 127.
					message = Message.obtain();
					message.what = 128;
					this.handler.sendMessage(message);
					// 写入media.info文件
					String author = this.info.getAuthor();
					// A null author is stored as an empty string.
					if (author == null)
						author = "";
					// The copied 0.jpg is used as the preview when it exists; otherwise this fixed
					// default path is kept.
					String previewPic = "/mnt/sdcard/vtcVideo/default/default.jpg";
					file = new File(GlobalConfig.appDataDir + folderName + "/" + "0.jpg");
					if (file.exists())
						previewPic = GlobalConfig.appDataDir + folderName + "/" + "0.jpg";
					// Sums the recorded durations of segments i to j.
					float cutLength = 0f;
					for (int k = i; k <= j; k++) {
						cutLength += (Float) this.durations.get(k, Float.valueOf(0f));
					}
					// endTime is startTime plus the summed durations in milliseconds; for example,
					// 4.0 s of segments adds 4000 ms.
					long endTime = startTime + (long) (cutLength * 1000);
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String endTimeString = formatter.format(Long.valueOf(endTime));
					Properties properties = new Properties();
					String media_info = GlobalConfig.appDataDir + folderName + "/" + "media.info";
					file = new File(media_info);
					// Opening this stream creates media.info or truncates it. So the existence
					// check below finds the file, and the load starts from no properties.
					OutputStream fos = new FileOutputStream(file);
					try {
					if (!file.exists()) {
						Log.e(this.logTag, "create media.info failed!");
						throw new Exception();
					}
					FileInputStream fis = new FileInputStream(file);
					properties.load(fis);
					fis.close();
					properties.setProperty("serverVID", "0");
					properties.setProperty("author", author);
					properties.setProperty("URL", GlobalConfig.appDataDir + folderName);
					properties.setProperty("previewPic", previewPic);
					properties.setProperty("title", this.info.getTitle() + context.getString(R.string.video_collection));
					properties.setProperty("description", this.info.getDescription() == null ? "" : this.info.getDescription());
					properties.setProperty("uploadTime", uploadDate);
					properties.setProperty("endTime", endTimeString);
					properties.setProperty("tsLength", String.valueOf(this.info.getTsLength()));
					// tsCount is the planned count j - i + 1, whatever number of files the copy
					// loop actually produced.
					properties.setProperty("tsCount", String.valueOf(j - i + 1));
					properties.setProperty("liveFlag", "0");
					properties.setProperty("shareModel", "0");
					properties.setProperty("integrity", "0");
					properties.setProperty("validFlag", String.valueOf(this.info.getValidFlag()));
					properties.setProperty("longitude", this.info.getLongitude() == null ? "null" : this.info.getLongitude());
					properties.setProperty("latitude", this.info.getLatitude() == null ? "null" : this.info.getLatitude());
					length = 0f;
					// videolength is recomputed by parsing the playlist just written, summing its
					// #EXTINF values the same way as the first parse.
					str = readFileText(properties.getProperty("URL") + "/" + "index.m3u8");
					if (str != null) {
						if (str.indexOf("#EXT-X-ENDLIST") >= 0) {
							str = readFileText(properties.getProperty("URL") + "/" + "index.m3u8");
						}
						int p1 = str.indexOf("#EXTINF:", 0);
						int p2 = str.indexOf(",", p1);
						while (p1 >= 0 && p2 >= 0) {
							dur = Float.parseFloat(str.substring(p1 + "#EXTINF:".length(), p2));
							length += dur;
							p1 = str.indexOf("#EXTINF:", p2);
							p2 = str.indexOf(",", p1);
						}
					}
					properties.setProperty("videolength", Float.toString(length));
					properties.store(fos, "");
					fos.flush();
					fos.close();
					} finally {
						fos.close();
					}
					// A final 128 follows the media.info write. Then 127 carries the same
					// Properties object that was stored.
					message = Message.obtain();
					message.what = 128;
					this.handler.sendMessage(message);
					message = Message.obtain();
					message.what = 127;
					message.obj = properties;
					this.handler.sendMessage(message);
				} else {
					Log.e(this.logTag, "Create directory " + GlobalConfig.appDataDir + folderName + " failed");
					this.handler.sendEmptyMessage(126);
				}
			} catch (Exception e) {
				e.printStackTrace();
				this.handler.sendEmptyMessage(126);
			}
		} else {
			Log.e(this.logTag, "local storeage can not be write.");
			Message localMessage = Message.obtain();
			localMessage.what = 126;
			this.handler.sendMessage(localMessage);
		}
	}

	/**
	 * Reads the whole file in 1023-byte chunks, decoding each chunk with the default charset and
	 * concatenating the results. It returns null, with the error logged, if the file cannot be
	 * opened or read.
	 */
	private String readFileText(String paramString) {
		String text;
		try {
			String data = paramString;
			DataInputStream st = new DataInputStream(new FileInputStream(data));
			long length = 0;
			File file = new File(data);
			length = file.length();
			int streamLength = 0;
			text = new String();
			byte[] buff = new byte[1023];
			streamLength = st.read(buff);
			while (streamLength > 0) {
				text = text + new String(buff, 0, streamLength);
				streamLength = st.read(buff);
			}
			st.close();
		} catch (Exception e) {
			text = null;
			e.printStackTrace();
			Log.e(this.logTag, "Get exception: " + e.toString());
		}
		return text;
	}
}
