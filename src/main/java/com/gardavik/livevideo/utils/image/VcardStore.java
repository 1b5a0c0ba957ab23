/*
 * Keeps VCard records as one line each in a text file named vcardsdb under
 * ResourceProvider.getSharedValue(1). After their argument checks, saveCard, deleteCard and
 * findCard reload the whole file into the cards list; saveCard and deleteCard then rewrite the
 * entire file. The in-memory list is only a working copy. Cards are matched by their integer card
 * number.
 */
package com.gardavik.livevideo.utils.image;

import android.util.Log;

import com.gardavik.image.ResourceProvider;
import com.gardavik.livevideo.model.VCard;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * 缓存模板数据串，保存到本地磁盘文件 vcardsdb
 * 
 */
public final class VcardStore {
	private static VcardStore instance = null;

	/**
	 * Lazily created shared instance. The constructor is public too, and each instance sets the
	 * shared static dbPath.
	 */
	public static VcardStore getInstance() {
		if (instance == null) {
			instance = new VcardStore();
		}
		return instance;
	}

	/**
	 * 更新或新建模板
	 * 
	 * @param num 模板号
	 * @param processedImageUrl 处理后图片的地址
	 * @param standardImageUrl 标准图片的地址
	 * @param htmlUrl 处理后html页面的地址
	 * @param qrImageUrl 二维码图片的地址
	 * @return 成功true 失败false
	 */
	public final boolean saveCard(int num, String processedImageUrl, String standardImageUrl,
			String htmlUrl, String qrImageUrl) {
		boolean saveResult = false; // 保存成功
		// A null processedImageUrl or a negative num returns false without touching the file.
		if (processedImageUrl != null && num >= 0) { // 该业务请求，不能缺少关键数据@processedImageUrl、卡号
			if (standardImageUrl == null) {
				standardImageUrl = "";
			}
			// 加载到内存中
			loadCards();
			ListIterator<VCard> iterator = cards.listIterator();
			// 如果包含，则更新.否则添加.
			boolean contains = false;
			try {
				VCard card = null;
				do {
					if (!iterator.hasNext()) {
						saveResult = false; // 保存失败
						break;
					}
					card = iterator.next();
					if (num == card.getCardNum()) {
						// An existing card is rebuilt from num;standard;processed only, so htmlUrl
						// and qrImageUrl play no part in an update; e.g. num 3 with a null
						// standard URL gives 3;;<processed>.
						String tempresult = num + ";" + standardImageUrl + ";" + processedImageUrl;
						iterator.set(VCard.fromSaveString(tempresult));
						contains = true;
						saveResult = true; // 保存成功
						break;
					}
				} while (true);
			} catch (NoSuchElementException e) {
			}
			if (contains == false) {
				String result = num + ";" + standardImageUrl + ";" + processedImageUrl;
				// New cards go through VCard.saveImages with the html and QR URLs. A null result
				// leaves the file unchanged and returns false.
				VCard newCard = VCard.saveImages(result, htmlUrl, qrImageUrl);
				if (newCard != null) {
					cards.add(newCard);
					saveResult = true; // 保存成功
				} else {
					Log.e("LFLM", "Create template failed");
				}
			}
			if (saveResult == true) {
				// The final result reports whether the rewrite succeeded.
				saveResult = writeCards();
			}
		} else {
			saveResult = false; // //保存失败
		}
		return saveResult;
	}

	public final boolean deleteCard(String key) {
		if (null == key) {
			return false;
		}
		loadCards();
		if (cards == null) {
			return false;
		}
		// 如果包含，则执行删除.否则忽略.
		ListIterator<VCard> iterator = cards.listIterator();
		boolean contains = false;
		try {
			// A non-numeric key throws NumberFormatException, which is caught below, so the call
			// returns false without writing.
			int keyInt = Integer.parseInt(key);
			VCard card = null;
			do {
				if (!iterator.hasNext()) {
					break;
				}
				card = iterator.next();
				if (null != card) {
					if (keyInt == card.getCardNum()) {
						// Only the first card with this number is removed.
						iterator.remove();
						contains = true;
						break;
					}
				}
			} while (true);
		} catch (NoSuchElementException e) {
			contains = false;
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		if (contains) {
			// The file is rewritten only when a card was removed, and the return value then
			// reflects the write.
			contains = writeCards();
		}
		return contains;
	}

	public final VCard findCard(String key) {
		if (null == key) {
			return null;
		}
		loadCards();
		if (cards == null) {
			return null;
		}

		try {
			// Returns the first card whose number matches; a non-numeric key or no match gives
			// null.
			int keyInt = Integer.parseInt(key);
			VCard card = null;
			for (Iterator<VCard> iterator = cards.iterator(); iterator.hasNext();) {
				card = iterator.next();
				if (keyInt == card.getCardNum()) {
					return card;
				}

			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return null;
	}

	private List loadCards() {
		if (cards == null) {
			cards = new ArrayList();
		} else {
			cards.clear();
		}
		// 检查db文件是否存在
		File dbFile = new File(dbPath);
		// A missing file leaves the list empty.
		if (dbFile.exists()) {
			// 读取记录到内存中.
			try {
				BufferedReader reader = new BufferedReader(new FileReader(dbPath));
				VCard vcard = null;
				do {
					String readLine = reader.readLine();
					if (readLine == null) {
						break;
					}
					vcard = VCard.fromSaveString(readLine);
					// Lines that VCard.fromSaveString cannot parse are skipped.
					if (vcard != null) {
						cards.add(vcard);
					}
				} while (true);
				reader.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return cards;
	}

	private boolean writeCards() {
		if (cards != null) {
			// 清空写入文件.
			try {
				// FileWriter truncates the file, so every card in the list is written again, one
				// serialize() line each. The result is true only if all writes and the close
				// succeed.
				BufferedWriter writer = new BufferedWriter(new FileWriter(dbPath));
				VCard card = null;
				for (Iterator<VCard> iterator = cards.iterator(); iterator.hasNext();) {
					card = iterator.next();
					String line = card.serialize() + "\n";
					writer.write(line);
				}
				writer.close();
				return true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public VcardStore() {
		dbPath = ResourceProvider.getSharedValue(1) + "vcardsdb";
	}

	private static String dbPath = null;
	private List cards = null;

}
