/*
 * Uploads one recorded item to the server's UploadAction endpoint: first its cover image 0.jpg,
 * then its main file. Each file resumes from the byte count the server reports for it. run drives
 * the sequence, and the main file is sent only if uploadCover returns 1. Each attempt queries the
 * uploaded size, posts a FileBody from that offset and retries up to five times. Status and
 * progress go to the caller's Handler as messages carrying the CardItem, and share mode, server id
 * and integrity are written back to the item's properties file. Cancellation is checked between
 * steps and, through isCancelled, inside FileBody.
 */
package com.gardavik.livevideo.upload;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.gardavik.http.AuthHttpClient;
import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.config.AppConfig;
import com.gardavik.livevideo.model.CardItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URI;
import java.net.URLEncoder;
import java.util.Properties;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public final class UploadFileThread extends Thread {
	/**
	 * Last per-mille value posted. It starts at 1 and run resets it to 1 before each main-file
	 * attempt, so a retry reports its progress again.
	 */
	int lastProgress = 1;
	private String infoPath = null;
	CardItem cardItem;
	private int shareMode;
	private String[] mCircles;
	private Handler mHandler;
	/**
	 * This flag is shared by every instance, and each new thread's constructor clears it. A cancel
	 * cleared that way still stops the threads started before it.
	 */
	public static volatile boolean cancelled = false;
	/**
	 * Counts cancels that constructors have consumed; each thread records the value at
	 * construction in round.
	 */
	private static volatile int cancelRound = 0;
	private final int round;

	/**
	 * True when the shared flag is set now, or when a later constructor has consumed an earlier
	 * cancel by bumping cancelRound.
	 */
	final boolean isCancelled() {
		return UploadFileThread.cancelled || this.round != cancelRound;
	}

	// Progress is reported in 1/1000 of the cover plus video size
	final void setProgress(File file, long uploaded) {
		// Both sizes are read from the item directory on every call rather than cached.
		String dir = cardItem.getUrl();
		long videoSize = new File(dir + "/1.mp4").length();
		long coverSize = new File(dir + "/0.jpg").length();
		long total = videoSize + coverSize;
		int progress;
		// Cover bytes are counted before the main file's. With a 1000-byte cover and a 9000-byte
		// video, 4500 video bytes give (1000+4500)*1000/10000+1 = 551.
		if (file.getName().endsWith("mp4")) {
			progress = (int) ((coverSize + uploaded) * 1000L / total + 1L);
		} else {
			// Other files, including the cover, count from zero: 500 of 1000 cover bytes out of a
			// 10000-byte total give 500*1000/10000+1 = 51.
			progress = (int) (1000L * uploaded / total + 1L);
		}
		// Because lastProgress starts at 1, a first report of 1 (nothing sent yet) is not stored;
		// run treats integrity 1 as already uploaded. The 980 cap keeps stored progress below
		// completion until the server confirms.
		if (progress != this.lastProgress && progress < 980) {
			this.postStatus(2, progress);
			cardItem.setIntegrity(progress);
			saveRecord();
			this.lastProgress = progress;
		}
	}

	/**
	 * run posts 1 before starting, 2 comes from setProgress, 3 carries an error code in arg1, 4
	 * follows success and 7 follows a cancel.
	 */
	final void postStatus(int status, int arg) {
		Message msg = Message.obtain();
		msg.what = status;
		msg.arg1 = arg;
		msg.obj = cardItem;
		this.mHandler.sendMessage(msg);
	}

	/**
	 * Only three keys of an existing properties file are rewritten and the others are kept. A
	 * missing file is not created, and errors are printed and ignored.
	 */
	final void saveRecord() {
		File infoFile = new File(this.infoPath);
		if (infoFile.exists()) {
			try {
				Properties info = new Properties();
				FileInputStream infoIn = new FileInputStream(infoFile);
				try {
					info.load(infoIn);// 从输入流中读取属性列表（键和元素对）
				} finally {
					infoIn.close();
				}
				info.setProperty("shareModel", String.valueOf(cardItem.getShareModel()));
				info.setProperty("serverVID", String.valueOf(cardItem.getTotal()));
				info.setProperty("integrity", String.valueOf(cardItem.getIntegrity()));
				FileOutputStream infoOut = new FileOutputStream(infoFile);
				try {
					info.store(infoOut, "");
					infoOut.flush();
				} finally {
					infoOut.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public UploadFileThread(CardItem cardItem, String info, int shareMode,
			String[] circles, Handler handler) {
		this.cardItem = cardItem;
		this.infoPath = info;
		this.shareMode = shareMode;
		// cancelRound is bumped before cancelled is cleared, so there is no moment when an older
		// thread sees neither the flag nor a round mismatch.
		if (UploadFileThread.cancelled) {
			cancelRound++;
			UploadFileThread.cancelled = false;
		}
		this.round = cancelRound;
		mHandler = handler;
		mCircles = circles;
	}

	/**
	 * Returns the byte count the server holds for localFilename. A failed request, a non-200
	 * status or a non-numeric body yields -1, which callers treat as a retryable failure.
	 */
	private static int queryUploadedSize(String localFilename) {
		int result = -1;
		try {
			HttpGet httpget = new HttpGet();
			String url = "";
			url += AppConfig.getSharedValue(21);
			URI uri = new URI(url + "UploadAction?filename=" + localFilename);
			httpget.setURI(uri);

			HttpResponse response = AuthHttpClient.getInstance().execute(httpget);

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String value = EntityUtils.toString(response.getEntity(),
						HTTP.UTF_8);
				if (value != null) {
					result = Integer.parseInt(value);
				}
			} else {
				releaseEntity(response);
			}
		} catch (Exception e) {
			reportException(e);
			e.printStackTrace();
		}		
		return result;
	}

	/**
	 * Sends the same query with delete=true and returns true only on status 200; run ignores the
	 * result.
	 */
	private static boolean deleteRemote(String localFilename) {
		try {
			HttpGet httpget = new HttpGet();
			String url = "";
			url += AppConfig.getSharedValue(21);
			URI uri = new URI(url + "UploadAction?filename=" + localFilename
					+ "&delete=true");
			httpget.setURI(uri);

			HttpResponse response = AuthHttpClient.getInstance().execute(httpget);
			// The entity is consumed before the status is read, so the connection is released on
			// every outcome.
			releaseEntity(response);

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return true;
			}
		} catch (Exception e) {
			reportException(e);
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Consumes any unread body so the shared client's connection can be reused. It is used on
	 * paths that never read the entity.
	 */
	private static void releaseEntity(HttpResponse response) {
		HttpEntity entity = response.getEntity();
		if (entity != null) {
			try {
				entity.consumeContent();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

    private static void reportException(Exception e) {
    	String error = e.getLocalizedMessage();
		// A null message becomes an empty string, so the report then starts directly with the
		// stack frames.
		if (error == null) {
			error = "";
		} else {
			error += "\n";
		}
		StackTraceElement[] trace = e.getStackTrace();
		for (StackTraceElement element : trace) {
			error += element.toString() + "\n";
		}    	
	    StringWriter writer = new StringWriter();
	    PrintWriter printWriter = new PrintWriter(writer);
	    // The cause is printed after the top exception's frames, followed by its own causes.
	    if (e.getCause() != null) {
	        e.getCause().printStackTrace(printWriter);
	    }
	    printWriter.close();
	    error += writer.toString();
	    
	    GlobalConfig.sendErrorReport("Throwable Report", 
	    		"Thread UploadFileThread stack: \n" + error);
    }
    
	@Override
	public final void run() {
		
		// Integrity 1 marks an item whose upload already finished, so it is skipped without any
		// message to the handler.
		if (cardItem.getIntegrity() == 1) {			
			Log.e("UploadFileThread", "already uploaded!");
			return;
		}

		this.postStatus(1, 0);
		// The share mode is stored and saved before any transfer, so the record keeps it even if
		// the upload fails.
		cardItem.setShareModel(shareMode);
		saveRecord();

		int result = uploadCover();
		// Any cover result other than 1 ends the run. It is reported as 7 if the thread was
		// cancelled meanwhile, otherwise as status 3 with that result (0, -1, -2, -4, -6 or -7).
		if (result != 1) {
			if (isCancelled()) {
				this.postStatus(7, 0);
			} else {
				this.postStatus(3, result);
			}
			return;
		}
		String DIR = cardItem.getUrl();
		// The main file is 1.jpg when the preview picture path ends in 1.jpg, else 1.mp4. The
		// remote name is the directory's last segment plus that extension, so /sdcard/v/abc with
		// 1.mp4 gives abc.mp4.
		String FILENAME = cardItem.getPreviewPic().endsWith("1.jpg") ? "1.jpg" : "1.mp4";
		String localFilename = DIR.substring(DIR.lastIndexOf("/") + 1) + "."
				+ FILENAME.substring(FILENAME.lastIndexOf(".") + 1);
		File file = new File(DIR + "/" + FILENAME);
		if (!file.exists() || !file.isFile()) {
			// -2 is the missing-or-empty local file code, the same one uploadCover returns.
			this.postStatus(3, -2);
			return;
		}
		long totalSize = file.length();
		if (totalSize == 0) {
			this.postStatus(3, -2);
			return;
		}

		// Metadata travels in the query string of the POST, each value URL-encoded with the
		// platform default charset. circles is repeated once per entry, and only for share mode 3.
		String url = "";
		url += AppConfig.getSharedValue(21);
		url += "UploadAction?title=" + URLEncoder.encode(cardItem.getTitle());
		url += "&filesize=" + URLEncoder.encode(totalSize + "");
		url += "&model=" + URLEncoder.encode(Build.MODEL);
		url += "&shareMode=" + URLEncoder.encode(shareMode + "");
		url += "&description=" + URLEncoder.encode(cardItem.getDescription());
		url += "&longitude=" + URLEncoder.encode(cardItem.getLongitude());
		url += "&latitude=" + URLEncoder.encode(cardItem.getLatitude());
		if (shareMode == 3 && mCircles != null) {
			for (int i = 0; i < mCircles.length; ++i) {
				url += "&circles=" + URLEncoder.encode(mCircles[i]);
			}
		}
		if (cardItem.getCardNum() != null) {
			url += "&cardnum=" + URLEncoder.encode(cardItem.getCardNum());
		}
		url += "&jsonFlag=true";

		HttpPost httppost;
		HttpResponse response;
        
        // All failure kinds share five attempts. After a failed size query or an I/O error the
        // wait is 5 s, then 15 s, 25 s and so on, because retryInterval grows by 10 s each time; a
        // non-200 reply waits a fixed 1 s.
        int retry = 5, retryInterval = 0;
    	while (!isCancelled() && retry > 0) {
    		
    		lastProgress = 1;
    		// Each attempt re-reads the server's byte count, so the body resumes after whatever
    		// earlier attempts delivered.
    		int uploadedSize = queryUploadedSize(localFilename);
    		
    		if (uploadedSize < 0) {
    			retry--;
    			if (retry > 0) {
    				Log.e("UploadFileThread", "getUploadedFileSize failed, retry");
    				AuthHttpClient.resetInstance();
    				try {
    					Thread.sleep(retryInterval + 5000);
    					retryInterval += 10000;
    				} catch (InterruptedException e) {
    					e.printStackTrace();
    				}
    				continue;
    			}
    			this.postStatus(3, -1);
    			break;
    		}
    		
			httppost = new HttpPost(url);
			org.apache.http.entity.mime.MultipartEntity mpEntity = new org.apache.http.entity.mime.MultipartEntity();
			// The remote name serves as both the part name and the file name, and FileBody starts
			// at uploadedSize.
			org.apache.http.entity.mime.content.AbstractContentBody contentBody = new FileBody(this, localFilename, uploadedSize, file);
			mpEntity.addPart(localFilename, contentBody);
			httppost.setEntity(mpEntity);

			try {
				response = AuthHttpClient.getInstance().execute(httppost);

			} catch (ClientProtocolException e) {
				e.printStackTrace();
				this.postStatus(3, -6);
				return;
			} catch (IOException e) {
				e.printStackTrace();
				retry--;
				if (retry <= 0) {
					this.postStatus(3, -7);
					break;
				}
				Log.e("UploadFileThread", "post failed, retry");
				try {
					Thread.sleep(retryInterval + 5000);
					retryInterval += 10000;
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				continue;
			}
			
			// A cancel during the transfer leaves the response unread, and the check after the
			// loop posts 7.
			if (isCancelled()) {
				break;
			}
	
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				releaseEntity(response);
				retry--;
				if (retry > 0) {
					Log.e("UploadFileThread", "post return: "
							+ response.getStatusLine().getStatusCode() + ", retry");
					try {
						Thread.sleep(1000L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}
				this.postStatus(3, -4);
				break;
			}
			
			String webDispTime = null, videoUrl = null, pic = null, isLive = null, cardnum = null, bgImgUrl = null;
			String webDispTitle = "";
			
			try {
				// The reply is JSON. Any missing key or parse error leaves webDispTitle empty,
				// which is reported below as -3.
				String retn = EntityUtils.toString(response.getEntity(), HTTP.ISO_8859_1).trim();
				JSONObject jsonObj = new JSONObject(retn);
				videoUrl = jsonObj.getString("URL");
				pic = jsonObj.getString("previewPic");
				webDispTitle = jsonObj.getString("videoId");
				webDispTime = jsonObj.getString("webDispTime");
				isLive = jsonObj.getString("liveFlag");
				jsonObj.getString("viewed");// 暂不处理
				cardnum = jsonObj.getString("cardnum");
				// mCard is read only when cardnum is non-empty and not "0", and its bgImgUrl is
				// prefixed with the server base URL.
				if (cardnum != null && !cardnum.equals("")&& !cardnum.equals("0")) {
					JSONObject cardObj = jsonObj.getJSONObject("mCard");
					bgImgUrl = AppConfig.getSharedValue(21) + cardObj.getString("bgImgUrl");
				}
			} catch (ParseException e) {
				e.printStackTrace();
				webDispTitle = "";
				bgImgUrl = null;
			} catch (Exception e) {
				e.printStackTrace();
				webDispTitle = "";
				bgImgUrl = null;
			}
			// A videoId of "-1" or "-2" means the server rejected the upload. Any other non-empty
			// value is stored as the server video id.
			if (webDispTitle.equals("")) {
				this.postStatus(3, -3);
			} else if (!webDispTitle.equals("-1") && !webDispTitle.equals("-2")) {
				// On success the numeric videoId becomes the item's total and is saved with
				// integrity 1. The fields set after saveRecord are not among the keys it writes.
				deleteRemote(localFilename);
    			//发送结束后 保存服务器相关信息
    			cardItem.setTotal(Integer.parseInt(webDispTitle));
    			cardItem.setIntegrity(1);
    			saveRecord();
    			
    			cardItem.setPlayUrl(videoUrl);
    			cardItem.setUploadTime(webDispTime);
    			cardItem.setEndTime(webDispTime);
    			cardItem.setPreviewPic(pic);
    			cardItem.setLiveFlag(Integer.parseInt(isLive));
    			cardItem.setCardNum(cardnum);
    			cardItem.setCardImagePath(bgImgUrl);
    			this.postStatus(4, 0);
			} else {
				this.postStatus(3, -3);
				// A rejected id is kept on the item but not saved to the record.
				cardItem.setTotal(Integer.parseInt(webDispTitle));
			}
			// Any 200 reply ends the loop, whatever its content.
			break;
		}    	
    	
		// Cancel is checked once more here, which also catches a cancel that stopped the loop
		// condition or the transfer.
		if (isCancelled()) {
			this.postStatus(7, 0);
		}
	}

	/**
	 * Uploads 0.jpg as the directory name plus .jpg to the bare UploadAction URL, using the same
	 * resume-and-retry scheme as run. Returns 1 only for a 200 reply whose body is exactly "0".
	 * Returns 0 on cancel, another reply or a body read error, and -2, -1, -6, -7 or -4 for a
	 * missing file, failed size queries, a protocol error, repeated I/O errors or repeated non-200
	 * replies.
	 */
	private int uploadCover() {
		String DIR = cardItem.getUrl();
		String localFilename = DIR.substring(DIR.lastIndexOf("/") + 1) + ".jpg";
		File file = new File(DIR + "/0.jpg");
		if (!file.exists() || !file.isFile()) {
			return -2;
		}
		String url = AppConfig.getSharedValue(21) + "UploadAction";

		int retry = 5, retryInterval = 0;
    	while (!isCancelled() && retry > 0) {
    		
    		int uploadedSize = queryUploadedSize(localFilename);
    		
    		if (uploadedSize < 0) {
    			retry--;
    			if (retry <= 0) {
    				return -1;
    			}
    			Log.e("UploadFileThread", "getUploadedFileSize failed, retry");
    			AuthHttpClient.resetInstance();
    			try {
    				Thread.sleep(retryInterval + 5000);
    				retryInterval += 10000;
    			} catch (InterruptedException e) {
    				e.printStackTrace();
    			}
    			continue;
    		}
	
			HttpPost httppost = new HttpPost(url);
			org.apache.http.entity.mime.MultipartEntity mpEntity = new org.apache.http.entity.mime.MultipartEntity();
			org.apache.http.entity.mime.content.AbstractContentBody contentBody = new FileBody(this, localFilename, uploadedSize, file);
			mpEntity.addPart(localFilename, contentBody);
			httppost.setEntity(mpEntity);

			HttpResponse response;
			try {
				response = AuthHttpClient.getInstance().execute(httppost);

			} catch (ClientProtocolException e) {
				e.printStackTrace();
				return -6;				
			} catch (IOException e) {
				e.printStackTrace();
				retry--;
				if (retry <= 0) {
					return -7;
				}
				Log.e("UploadFileThread", "post failed, retry");
				try {
					Thread.sleep(retryInterval + 5000);
					retryInterval += 10000;
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				continue;
			}
			
			if (isCancelled()) {
				// A cancel returns 0 rather than a negative code; run uses isCancelled to report
				// it as 7.
				return 0;
			}
	
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String retn = "";
				try {
					retn = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
					return (retn != null && retn.equals("0")) ? 1 : 0;
					
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return 0;
			}
			
			releaseEntity(response);
			retry--;
			if (retry <= 0) {
				return -4;
			}
			Log.e("UploadFileThread", "post return: "
					+ response.getStatusLine().getStatusCode() + ", retry");
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}    	
    	
		// Reached only when isCancelled stops the loop, because every path that exhausts the
		// retries returns first.
		return 0;
	}

}
