/*
 * Process-wide key-value map reached through static put, remove and get on one shared instance;
 * missing keys return null.
 */
package com.gardavik.image;

import java.util.HashMap;

/**
 * KV
 *
 */
public final class ValueStore {
	static ValueStore instance = new ValueStore();
	/**
	 * Public, so callers can also reach the map directly.
	 */
	public HashMap values = new HashMap();

	/**
	 * 设置
	 */
	public static void putValue(String key, Object obj) {
		instance.values.put(key, obj);
	}

	/**
	 * 删除
	 */
	public static void removeValue(String key) {
		instance.values.remove(key);
	}

	/**
	 * 获取
	 */
	public static Object getValue(String key) {
		return instance.values.get(key);
	}
}
