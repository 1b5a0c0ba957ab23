/*
 * Describes a card image and its thumbnail, built in one of three ways. fromJson points both paths
 * at the server, while fromSaveString and saveImages point them at local cache folders under the
 * shared storage root. serialize writes the cardNum;cardType;fileName form that fromSaveString and
 * saveImages parse back, so a card read from JSON can be stored and later rebuilt from local
 * files. Both local factories return a card only when both cached files exist, and null otherwise.
 */
package com.gardavik.livevideo.model;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import org.json.JSONException;
import org.json.JSONObject;

import com.gardavik.image.ResourceProvider;

public final class VCard
{
	/**
	 * The pictures/ folders are appended to the server base URL; the cache folders below are
	 * appended to the local root from key 1.
	 */
	private static String playerImageDir		= "pictures/vcards_player/";						// vcard下载目录
	private static String thumbnailImageDir		= "pictures/vcards_thumbnail/";
	private static String playerCacheDir		= "vcards_player/";
	private static String thumbnailCacheDir		= "vcards_thumbnail/";
	private int cardNum = 2;														// cardnum的值
	private String cardType;
	private String fileName;
	private String thumbnailPath;
	private String playerPath;

	public final String getFileName()
	{
		return fileName;
	}

	public final String getThumbnailPath() {
		return thumbnailPath;
	}

	public final String getPlayerPath() {
		return playerPath;
	}

	public final String getCardType()
	{
		return cardType;
	}

	public final int getCardNum()
	{
		return cardNum;
	}

	/* 根据服务器返回的值构建 */
	public static VCard fromJson(JSONObject json) {
		VCard card = new VCard();
		try {
			// A missing key, or a cardnum that is not an integer, makes the whole call return
			// null.
			card.cardNum = Integer.parseInt(json.getString("cardnum"));
			card.cardType = json.getString("cardtype");
			card.fileName = json.getString("filename");

			// In AppConfig key 21 is serverBaseUrl, which ends with a slash, so the relative
			// folder is appended directly.
			String serverBaseUrl = (String)ResourceProvider.getSharedValue(21);
			card.thumbnailPath = serverBaseUrl + thumbnailImageDir + card.fileName;
			card.playerPath = serverBaseUrl + playerImageDir + card.fileName;
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return null;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return card;
	}

	/* 根据序列化字符串构建 */
	public static VCard fromSaveString(String string) {
		// Expects "cardNum;cardType;fileName". For example, "3;;a.png" gives cardNum 3, an empty
		// cardType and a playerPath of root + "vcards_player/a.png". Parts after the third are
		// ignored.
		String[] cards = string.split(";");
		if (cards.length < 3) {
			return null;
		}

		VCard card = new VCard();
		try {
			card.cardNum = Integer.parseInt(cards[0]);
			card.cardType = cards[1];

			final String rootDir = (String)ResourceProvider.getSharedValue(1);
			card.fileName = cards[2];
			card.playerPath = rootDir + playerCacheDir + card.fileName;
			card.thumbnailPath = rootDir + thumbnailCacheDir + card.fileName;
			
			// 存在，则返回
			if (new File(card.playerPath).exists()
				&&new File(card.thumbnailPath).exists())
			{
				return card;
			}
		}
		catch (NumberFormatException e)
		{
		}
		
		return null;
	}

	/* 根据图片缓存文件构建*/
	public static VCard saveImages(String string, String imageCacheFile, String previewCacheFile)
	{
	    System.out.println();
		String[] cards = string.split(";");
		if (cards.length < 3) {
			return null;
		}	
	    
        VCard card = new VCard();
        try
        {
            card.cardNum = Integer.parseInt(cards[0]);
            card.cardType = cards[1];
            
            // 设置本地缓存路径
            final String rootDir = (String)ResourceProvider.getSharedValue(1);
    		card.fileName = cards[2];
    		card.playerPath = rootDir + playerCacheDir + card.fileName;
    		card.thumbnailPath = rootDir + thumbnailCacheDir + card.fileName;
            
            System.out.println("saveImage imagePath:" + card.playerPath + " cacheFileName:" + imageCacheFile);
    		// Copies only when a cache file is given and differs from the target, so passing null
    		// or the target path itself relies on the file already being there.
    		if (imageCacheFile != null && !imageCacheFile.equals(card.playerPath))
            {
                // Both folders are created before copying, since FileOutputStream fails when the
                // parent folder is missing.
                ensureDirs();
                copyFile(new File(imageCacheFile), new File(card.playerPath));
            }

            System.out.println("savePreview previewPath:" + card.thumbnailPath + " cacheFileName:" + previewCacheFile);
            if (previewCacheFile != null && !previewCacheFile.equals(card.thumbnailPath))
            {
                ensureDirs();
                copyFile(new File(previewCacheFile), new File(card.thumbnailPath));
            }

            // 都存在才成功
            if (new File(card.playerPath).exists()
                && new File(card.thumbnailPath).exists())
            {
                return card;
            }
        }
        catch (NumberFormatException e)
        {
        }

        return null;
    }

	public final String serialize() {
		// A card without playerPath serializes to "", which fromSaveString rejects because
		// splitting it gives one part. A null cardType is written empty, e.g. "2;;a.png".
		return playerPath != null? (cardNum + ";"
									+ (cardType == null?"":cardType) + ";"
									+ fileName) : "";
	}

	private static void ensureDirs() {
	    final String rootDir = (String)ResourceProvider.getSharedValue(1);
		File localIconDirPlayer = new File(rootDir + playerCacheDir);
		if (!localIconDirPlayer.exists()) {
			localIconDirPlayer.mkdirs();
		}

		File localIconDirThumbnail = new File(rootDir + thumbnailCacheDir);
		if (!localIconDirThumbnail.exists()) {
			localIconDirThumbnail.mkdirs();
		}
	}
	
	/**
	 * Returns true only if more than zero bytes were transferred, so an empty source gives false
	 * even though an empty target was created. On an IOException both channels are closed, and the
	 * target is deleted if it had been opened.
	 */
	private static boolean copyFile(File src, File dst)
	{
	    boolean ret = false;    
	    FileChannel srcChannel = null;
	    FileChannel dstChannel = null;
	    try
	    {
	        srcChannel = new FileInputStream(src).getChannel();
	        dstChannel = new FileOutputStream(dst).getChannel();
	        ret = dstChannel.transferFrom(srcChannel, 0, srcChannel.size()) > 0;
	    } catch (IOException e) {
	        e.printStackTrace();
	        try {
	            if (srcChannel != null) srcChannel.close();
	        } catch (IOException ce) {
	            ce.printStackTrace();
	        }
	        if (dstChannel != null) {
	            try {
	                dstChannel.close();
	            } catch (IOException ce) {
	                ce.printStackTrace();
	            }
	            dst.delete();
	        }
	        return ret;
        }

        try {
            srcChannel.close();
            dstChannel.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
	    
	    return ret;
	}
}
