/*
 * Age limit that readCache applies; CONFIG_CACHE_NO_TIMEOUT matches no limit, so such entries
 * never expire.
 */
package com.gardavik.livevideo.utils.cache;

public enum CacheExpiry {
	CONFIG_CACHE_MODEL_SHORT,
	CONFIG_CACHE_MODEL_MEDIUM,
	CONFIG_CACHE_MODEL_ML,
	CONFIG_CACHE_MODEL_LONG,
	CONFIG_CACHE_NO_TIMEOUT;
}
