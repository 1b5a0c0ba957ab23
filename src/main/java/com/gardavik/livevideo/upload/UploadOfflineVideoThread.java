/*
 * Uploads a locally recorded video folder to the server as a resumable series of steps, posting
 * each file through AuthHttpClient and reporting each stage to the caller's Handler. run first
 * gets a server id or a resume point (requestNewVid or fetchOfflineSession), then uploads the
 * preview picture, the index.m3u8 playlist and the numbered segments in ascending order, and
 * finally posts EndUpload. After each step the progress is recorded as an "integrity" value, both
 * on the CardItem and in the properties file at propertiesPath, so a later thread can skip work
 * that is already done. Handler messages use what 1 at start, 2 for progress, 3 on failure, 7 on
 * cancel and 4 on completion, and each carries the CardItem. The static cancelled flag and the
 * cancelRound counter let any caller stop all running uploaders at their next check.
 */
package com.gardavik.livevideo.upload;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.gardavik.http.AuthHttpClient;
import com.gardavik.livevideo.config.AppConfig;
import com.gardavik.livevideo.model.CardItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public final class  UploadOfflineVideoThread extends Thread {
    /**
     * Any caller sets this to true to stop every uploader at its next check; the next uploader
     * constructed clears it and bumps cancelRound.
     */
    public static volatile boolean cancelled = false;
    /**
     * Counts the cancels that constructors have cleared; a thread whose round no longer matches
     * treats itself as cancelled.
     */
    private static volatile int cancelRound = 0;
    /**
     * Value of cancelRound when this thread was constructed, compared at each cancel check.
     */
    private final int round;
	private int shareModel;
	private String[] circles;
	private CardItem videoItem;
	private String propertiesPath = null;
	/**
	 * Highest segment number already on the server, where -1 means none, so segment 0 is uploaded;
	 * it is filled by fetchOfflineSession or derived from integrity in run.
	 */
	private int uploadedTsCount = 0;
	/**
	 * Progress denominator sent as arg1 of each what=2 message; run sets it before any step.
	 */
	private int totalCount;
	private Handler handler;
	
	/**
	 * Static, so all instances share it and each constructor rewrites it.
	 */
	private static String uploadUrl;

	/**
	 * New a Video Uploader with a specified properties file path
	 * @param videoItem
	 * @param propertiesPath
	 * @param shareModel
	 * @param circles: an array of circles ids
	 * @param handler
	 */
	public UploadOfflineVideoThread(CardItem videoItem, String propertiesPath, int shareModel, String[] circles, Handler handler) {
	    uploadUrl = AppConfig.getSharedValue(21) + "servlet/UploadVideoDataAction";
		this.videoItem = videoItem;
	    String text = videoItem.getVideoLength()+"";
		this.propertiesPath = propertiesPath;
		this.shareModel = shareModel;
		this.circles = circles;
		// Clears the shared flag. A cancel cleared here still stops the uploaders started before.
		if (cancelled) {
			cancelRound++;
			cancelled = false;
		}
		this.round = cancelRound;
		this.handler = handler;
	}
	
	/**
	 * Walks root recursively and maps each plain file's bare name to its full path, skipping names
	 * that end in m3u8, jpg or info. Keys are names only, so when two subfolders hold a file with
	 * the same name, only the last one visited is kept; a directory whose listFiles returns null
	 * is skipped.
	 */
	private void collectFiles(File root, HashMap fileMap){
		if(root.isDirectory()!= true){
			String text = "getFileList(): file path: "+root.getAbsolutePath();
			
			String fileName = root.getAbsolutePath();
			// Takes the text after the last '/', or the whole path if there is none.
			String name = fileName.substring(fileName.lastIndexOf("/")+1);
			
			if(name.endsWith("m3u8")||name.endsWith("jpg")||name.endsWith("info"))return;
			
			fileMap.put(name, fileName);
		}else{
			File[] files = root.listFiles();
			if(files!=null){
				for(int i=0;i<files.length;i++){
					collectFiles(files[i], fileMap);
				}
			}
		}
	}

    public final void run()
    {
        // Integrity 1 marks a finished upload, so such an item does nothing and sends no message.
        if(videoItem.getIntegrity() != 1)
        {
    	    // Looper.prepare throws if it is called twice on one thread; run executes once per
    	    // started thread, so this call runs once.
    	    Looper.prepare();
    	    String videoRealPath = videoItem.getUrl();
    	    
    	    File folder = new File(videoRealPath);
    	    String folderText = "getVideoFielListInFolder(): folder: "+folder.getPath();
    	    
    	    HashMap<String, String> fileMap = new HashMap<String, String>();
    	    collectFiles(folder, fileMap);
    
    	    //The seg files count in suited order
    	    Object[] fileNames = fileMap.keySet().toArray();
	   		// One unit per collected segment plus three for the other steps, e.g. ten segments
	   		// give 13; a picture share whose preview ends in 1.jpg uses 2 instead.
	   		totalCount = fileNames.length+2+1;
	   		
	   		if(videoItem.getPreviewPic().endsWith("1.jpg"))totalCount=2;
	   		
	   		
    	    // The comparator sets the final order and needs every collected name to be a number
    	    // followed by three characters, such as "12.ts". The name sort first matters only for
    	    // equal numbers, such as 3.ts and 03.ts, because the object sort is stable and keeps
    	    // that order.
    	    Arrays.sort(fileNames);
    	    //Sort it in ascending order according to the seg number represented in name like:0.ts, 1.ts
    	    Arrays.sort(fileNames, new UploadSegmentComparator(this));
			
    	    
			// what=1 announces the start before any network call.
			Message message = Message.obtain();
		    message.what = 1;
		    message.obj = videoItem;
		    handler.sendMessage(message);
			
			boolean success = true;
    		
    		String itemText = "UploadOfflineVideoThread: videoItem.id:"+videoItem.getTotal()+"\nvideoItem.integrity:"+videoItem.getIntegrity()+"\nShareModel:"+videoItem.getShareModel();
			try {
			 
    			// A new item (integrity 0) with share model 0 asks the server for a fresh id;
    			// every other case asks the server how far an earlier upload got.
    			if(videoItem.getIntegrity() == 0)
    			{
    				if(videoItem.getShareModel() == 0)
    				{
    					if(!this.requestNewVid())
    					{
    						message = Message.obtain();
    					    message.what = 3;
    					    message.obj = videoItem;
    					    handler.sendMessage(message);
    					    
    					    return;
    					}
    				}else
    				{
    					if(!this.fetchOfflineSession())
    					{
    						message = Message.obtain();
    					    message.what = 3;
    					    message.obj = videoItem;
    					    handler.sendMessage(message);
    					    
    					    return;
    					}
    				}
    			}else
    			{
    				if(!this.fetchOfflineSession())
					{
    					message = Message.obtain();
					    message.what = 3;
					    message.obj = videoItem;
					    handler.sendMessage(message);
					    
					    return;
					}
    			}
    			
    			
    			// Stops if the flag was set after this thread started, or if a newer constructor
    			// has already cleared a cancel and so changed cancelRound.
    			if(this.cancelled || this.round != cancelRound)
    			{
    				message = Message.obtain();
				    message.what = 7;
				    message.obj = videoItem;
				    handler.sendMessage(message);
				    return;
    			}
				// Only a brand-new item still needs its preview picture.
				if(videoItem.getIntegrity() == 0)
				{
				    if(!this.uploadPreviewPic())
				    {
				    	message = Message.obtain();
					    message.what = 3;
					    message.obj = videoItem;
					    handler.sendMessage(message);
					    
					    return;
				    }
				}
					
					
				if(this.cancelled || this.round != cancelRound)
				{
					message = Message.obtain();
				    message.what = 7;
				    message.obj = videoItem;
				    handler.sendMessage(message);
				    return;
				}   
				
				// Runs for integrity below 3 other than 1, such as 0 or 2 after the preview; 3 and
				// above mean the playlist is already sent, and 1 (set by a 1.jpg preview) skips
				// it.
				if(videoItem.getIntegrity() != 1 && videoItem.getIntegrity() < 3)
				{
				    if(!this.uploadPlaylist())
				    {
				    	message = Message.obtain();
					    message.what = 3;
					    message.obj = videoItem;
					    handler.sendMessage(message);
					    
					    return;
				    }
			    }
				    
    			//Upload seg files
    			if(this.uploadedTsCount==0){
    				int integrity = videoItem.getIntegrity();
    				this.uploadedTsCount= integrity > 3 ? integrity-3 : -1;
    			}
    		
				for(int i = 0; i < fileNames.length; i++){
				    if(this.cancelled || this.round != cancelRound)
				    {
					    message = Message.obtain();
					    message.what = 7;
					    message.obj = videoItem;
					    handler.sendMessage(message);
				    	return;
				    }
				    
  				    String fileName = (String) fileNames[i];
  				    String fileRealPath = fileMap.get(fileName);
  				    // Drops the last three characters, e.g. "12.ts" gives 12; a non-numeric name
  				    // throws here and ends in the failure message through the catch below.
  				    String sub = fileName.substring(0, fileName.length()-3);
  				    int tsNum =  Integer.parseInt(sub);
  				     
  				    String text = "fileName:"+fileName+" tsNum: "+tsNum+" intergrity:"+videoItem.getIntegrity()+" fileRealPath:"+fileRealPath;
  				    
  				    text = "ignore file: "+fileRealPath+" since it is already uploaded.";
  				    // Segments up to the resume point are already on the server.
  				    if(tsNum <= this.uploadedTsCount) {
  					    continue;
  				    }		    
					    
				    text = " run: fileName:"+fileName+" tsNum: "+tsNum+" fileRealPath: "+fileRealPath+"";
				    
				    // Only names ending in lower-case ts are sent.
				    if(fileName.endsWith("m3u8")||fileName.endsWith("M3U8"))continue;
				    if(!fileName.endsWith("ts"))continue;
					
					
					// upload file
					String urlTS = uploadUrl+"?action=UploadFile&FileName=" + fileName + "&VID=" + videoItem.getTotal() + "&FileType=TS";
					text = "run: url:"+urlTS;
					HttpPost httpTSPost = new HttpPost(urlTS);
					FileEntity tsMPEG;
					// Streams the segment file as the request body.
					tsMPEG = new FileEntity(new File(fileRealPath), "video/mpeg-ts");				
					httpTSPost.setEntity(tsMPEG);
					HttpResponse respTSResponse=AuthHttpClient.getInstance().execute(httpTSPost);
					
					// On a non-200 status the body is consumed so the client connection is
					// released, and the upload stops with what=3.
					if(respTSResponse.getStatusLine().getStatusCode()!=200){
						respTSResponse.getEntity().consumeContent();
						
						message = Message.obtain();
					    message.what = 3;
					    message.obj = videoItem;
					    handler.sendMessage(message);
					    
						return;
					}
					
					String respTSResult=EntityUtils.toString(respTSResponse.getEntity()).trim();
					text = "run: respResult:"+respTSResult;
					
					// update property file
					File file = new File(propertiesPath);
					if(file.exists())
					{
						try{
							Properties props = new Properties();
							FileInputStream fis = new FileInputStream(file);
							try { props.load(fis); } finally { fis.close(); }
							// Stores tsNum+3, e.g. segment 4 gives 7, so a resume derives 4 and
							// starts at segment 5.
							props.setProperty("integrity", new Integer(tsNum+3)+"");
							OutputStream fos = new FileOutputStream(file);
							try {
								props.store(fos, "");
								fos.flush();
							} finally { fos.close(); }
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					videoItem.setIntegrity(tsNum+3);
					
					// Reports progress after each segment.
					message = Message.obtain();
				    message.what = 2;
				    message.obj = videoItem;
				    message.arg1 = this.totalCount;	 
				    handler.sendMessage(message);
				    
				}
		     
 
  			   //End video upload
				HttpPost httpEndPost = new HttpPost(uploadUrl);
				List<BasicNameValuePair> nameValuePairsEnd = new ArrayList<BasicNameValuePair>();
				nameValuePairsEnd.add(new BasicNameValuePair("action", "EndUpload"));
				nameValuePairsEnd.add(new BasicNameValuePair("VID", videoItem.getTotal()+""));					
				
			   // A missing length, either null or the text "null", is computed as segment count
			   // times segment length, e.g. 12 segments of 10 give "120".
			   if(videoItem.getVideoLength()==null || videoItem.getVideoLength().equals("null")){
				   videoItem.setVideoLength((videoItem.getTsCount()*videoItem.getTsLength())+"");
			   }
			
		   
		       nameValuePairsEnd.add(new BasicNameValuePair("videolength", videoItem.getVideoLength()));					
		       String text = videoItem.getVideoLength() + "";
				httpEndPost.setEntity(new UrlEncodedFormEntity(
					nameValuePairsEnd,
					"UTF-8"));
				HttpResponse respEndResponse=AuthHttpClient.getInstance().execute(httpEndPost);
				if(respEndResponse.getStatusLine().getStatusCode()!=200){
					respEndResponse.getEntity().consumeContent();
					Log.e("UploadOfflineVideoThread", "run, End video error.");
					
					message = Message.obtain();
					message.what = 3;
					message.obj = videoItem;
					handler.sendMessage(message);
					return;
				}
				// ISO-8859-1 is used only when the response names no charset.
				String respEndResult=EntityUtils.toString(respEndResponse.getEntity(), "ISO-8859-1").trim();
				text = "run: respEndResult:"+respEndResult;
				
    		} catch (Exception e) {
				e.printStackTrace();
    			success = false;
    		}
    		
    		if(!success)
    		{  
    			message = Message.obtain();
			    message.what = 3;
			    message.obj = videoItem;
			    handler.sendMessage(message);
			   
    			return;
    		}  		
    		
    		// update property file
    		File file = new File(propertiesPath);
    		if(file.exists())
    		{
    			try{
    				Properties props = new Properties();
    				FileInputStream fis = new FileInputStream(file);
    				try { props.load(fis); } finally { fis.close(); }
    				
    				props.setProperty("shareModel",videoItem.getShareModel()+"");
    				props.setProperty("integrity", "1");
    				
    				OutputStream fos = new FileOutputStream(file);
    				try {
    					props.store(fos, "");
    					fos.flush();
    				} finally { fos.close(); }
    			}catch(Exception e){
    				e.printStackTrace();
    			}
    		}
    		videoItem.setIntegrity(1);
    		message = Message.obtain();
		    message.what = 4;
		    message.obj = videoItem;
		    handler.sendMessage(message); 
        }
    }
    
    /**
     * Posts GetOfflineSession for the item's VID and takes the response body as the highest
     * segment already received. An unparseable body sets the resume point to 0, which run then
     * replaces with one derived from integrity. Returns false only on a non-200 status; network
     * errors propagate to run.
     */
    private boolean fetchOfflineSession() throws IOException
    {
    	String url = uploadUrl+"?action=GetOfflineSession&VID=" + videoItem.getTotal();
		String text = "getOfflineUploadSession:"+url;
						
		HttpPost httpPost = new HttpPost(url);
		HttpResponse resp = AuthHttpClient.getInstance().execute(httpPost);
		if(resp.getStatusLine().getStatusCode() != 200)
		{
			Log.e("UploadOfflineVideoThread", "getOfflineUploadSession(), response is not 200 from server.");
			resp.getEntity().consumeContent();
			return false;
		}

		String respString = EntityUtils.toString(resp.getEntity()).trim();
		
		try{    				
			this.uploadedTsCount = Integer.parseInt(respString);
		}catch(Exception e){
			this.uploadedTsCount = 0;
			e.printStackTrace();
		}
		text = "run: getOfflineUploadSessionTSCount:"+respString;
		
		Message message = Message.obtain();
	    message.what = 2;
	    message.obj = videoItem;
	    message.arg1 = this.totalCount;	 
	    handler.sendMessage(message);
	    
		return true;
    }
    
    /**
     * Posts <folder>/index.m3u8 as the PlayList file, then records integrity 3 in the properties
     * file and on the item so that a resume skips this step. Returns false on a non-200 status.
     */
    private boolean uploadPlaylist() throws IOException
    {
    	// upload file
		String playListFile=videoItem.getUrl()+"/index.m3u8";
		String text = "playListFile: "+playListFile;
		String urlPlayList = uploadUrl+"?action=UploadFile&FileName=index.m3u8&VID=" + videoItem.getTotal() + "&FileType=PlayList";
		text = "uploadPlaylistUrl:"+urlPlayList;	
		HttpPost httpPLPost = new HttpPost(urlPlayList);
		FileEntity tsPL;
		tsPL = new FileEntity(new File(playListFile), "application/octet-stream");				
		httpPLPost.setEntity(tsPL);
					
		HttpResponse respPLResponse=AuthHttpClient.getInstance().execute(httpPLPost);
		if(respPLResponse.getStatusLine().getStatusCode()!=200){
			Log.e("UploadOfflineVideoThread", "uploadPlaylistFile(), response is not 200 from server.");
			respPLResponse.getEntity().consumeContent();
			return false;
		}
					
		String respPLResult=EntityUtils.toString(respPLResponse.getEntity()).trim();
		text = "run: httpPlayListResp:"+respPLResult;
		
		
		// update property file
		File file = new File(propertiesPath);
		if(file.exists())
		{
			try{
				Properties props = new Properties();
				FileInputStream fis = new FileInputStream(file);
				try { props.load(fis); } finally { fis.close(); }
				
				props.setProperty("integrity", "3");
				
				OutputStream fos = new FileOutputStream(file);
				try {
					props.store(fos, "");
					fos.flush();
				} finally { fos.close(); }
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		videoItem.setIntegrity(3);

			
		//update status, integrity:3
		Message message = Message.obtain();
	    message.what = 2;
	    message.obj = videoItem;
	    message.arg1 = this.totalCount;	 
	    handler.sendMessage(message);
		
		return true;
    }
    
    /**
     * Uploads the preview image from the video folder: 1.jpg when the preview path ends in 1.jpg,
     * otherwise 0.jpg. It then records integrity 1 for 1.jpg, which run treats as finished, or 2
     * for 0.jpg, which lets the playlist step follow.
     */
    private boolean uploadPreviewPic() throws IOException
    {
    	String outputJPGFile = "0.jpg";
    	
    	if(videoItem.getPreviewPic().endsWith("1.jpg")) outputJPGFile = "1.jpg";
    	
		String previewPicFile=videoItem.getUrl()+"/"+outputJPGFile;
		String text = "previewPicFile: "+previewPicFile;
		String urlPic = uploadUrl+"?action=UploadFile&FileName="+outputJPGFile+"&VID=" + videoItem.getTotal() + "&FileType=PIC";
		text = "uploadPicurl:"+urlPic;	
		HttpPost httpPicPost = new HttpPost(urlPic);
		FileEntity picMPEG;
		picMPEG = new FileEntity(new File(previewPicFile), "application/octet-stream");				
		httpPicPost.setEntity(picMPEG);
			
		HttpResponse respPicResponse=AuthHttpClient.getInstance().execute(httpPicPost);
		if(respPicResponse.getStatusLine().getStatusCode()!=200){
			Log.e("UploadOfflineVideoThread", "uploadJPG(), response is not 200 from server.");
			respPicResponse.getEntity().consumeContent();
			return false;
		}
			
		String respPicResult=EntityUtils.toString(respPicResponse.getEntity()).trim();
		text = "run: respPicResult:"+respPicResult;
			
		
		// update property file
		File file = new File(propertiesPath);
		if(file.exists())
		{
			try{
				Properties props = new Properties();
				FileInputStream fis = new FileInputStream(file);
				try { props.load(fis); } finally { fis.close(); }
				
				if(videoItem.getPreviewPic().endsWith("1.jpg"))
			            props.setProperty("integrity","1");
				else    props.setProperty("integrity","2");
				
				OutputStream fos = new FileOutputStream(file);
				try {
					props.store(fos, "");
					fos.flush();
				} finally { fos.close(); }
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		if(videoItem.getPreviewPic().endsWith("1.jpg"))
				   videoItem.setIntegrity(1);
		else  videoItem.setIntegrity(2);
						
		//update status
		Message message = Message.obtain();
	    message.what = 2;
	    message.obj = videoItem;
	    message.arg1 = this.totalCount;	 
	    handler.sendMessage(message);
	    
	    return true;
    }
    
    /**
     * Asks the server for a new video id, sending the item's metadata as UTF-8 form fields. On
     * success it saves the id as serverVID, with the share model, in the properties file, and as
     * the item's total, which later requests send as VID.
     */
    private boolean requestNewVid() throws IOException
    {
    	HttpPost httpPost = new HttpPost(this.uploadUrl);
		String text = "getNewVID(): URL:"+uploadUrl;
			
		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("action", "GetNewVID"));
		
		// A 1.jpg preview with no segments is announced as a picture share.
		if(videoItem.getPreviewPic().endsWith("1.jpg")&&videoItem.getTsCount()==0)
		nameValuePairs.add(new BasicNameValuePair("shareType", "picture"));
		else nameValuePairs.add(new BasicNameValuePair("shareType", "video"));
		
		nameValuePairs.add(new BasicNameValuePair("ShareModel", shareModel+""));
		nameValuePairs.add(new BasicNameValuePair("tsLength", videoItem.getTsLength()+""));
		nameValuePairs.add(new BasicNameValuePair("title", videoItem.getTitle()));
		nameValuePairs.add(new BasicNameValuePair("description", videoItem.getDescription()));
		nameValuePairs.add(new BasicNameValuePair("longitude", videoItem.getLongitude()));
		nameValuePairs.add(new BasicNameValuePair("latitude", videoItem.getLatitude()));
		
		// Share model 3 sends one repeated circles field per id, so circles must be non-null here.
		if(this.shareModel==3){
			//Add selected circle Id
			for(int i=0;i<circles.length;i++){
				nameValuePairs.add(new BasicNameValuePair("circles", circles[i]));
			}
			
		}
		if(this.shareModel==4){
			String password = videoItem.getPassword();
			if(password!=null){
				// The password is sent wrapped in single quotes; a null password sends no field.
				password = "'"+password+"'";
				nameValuePairs.add(new BasicNameValuePair("password", password));
			}
		}
		
		httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			
		HttpResponse resp = AuthHttpClient.getInstance().execute(httpPost);
		// The body is read before the status check, so the entity is consumed on both paths.
		String result = EntityUtils.toString(resp.getEntity()).trim();
			
		if(resp.getStatusLine().getStatusCode()!=200){	
			text = "run: failed. code: "+resp.getStatusLine().getStatusCode();
			return false;
		}   			
		
		text = "run: result (VID):"+result;
		// A non-numeric body throws NumberFormatException, which run reports as a failure.
		int vid = Integer.parseInt(result);
		// update property file
		File file = new File(propertiesPath);
		if(file.exists())
		{
			try{
				Properties props = new Properties();
				FileInputStream fis = new FileInputStream(file);
				try { props.load(fis); } finally { fis.close(); }
				
				props.setProperty("serverVID", vid+"");   					
				props.setProperty("shareModel", shareModel+""); 
				OutputStream fos = new FileOutputStream(file);
				try {
					props.store(fos, "");
					fos.flush();
				} finally { fos.close(); }
			}catch(Exception e){
				e.printStackTrace();
				return false;
			}
		}
		videoItem.setTotal(vid);
		videoItem.setShareModel(shareModel);
			
		//update status, total:vid
		Message message = Message.obtain();
	    message.what = 2;
	    message.obj = videoItem;
	    message.arg1 = this.totalCount;	 
	    handler.sendMessage(message);

	    return true;
    }   
}
