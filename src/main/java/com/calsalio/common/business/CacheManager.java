/*
 * Holds one shared ACache: getmCache opens a named cache and makes it current, and getObject and
 * putObject use it, returning null or doing nothing before getmCache has run.
 */
package com.calsalio.common.business;

import com.calsalio.common.AppContext;
import com.calsalio.common.utils.ACache;

import java.io.Serializable;

public class CacheManager {
	private static ACache mCache;

	public static ACache getmCache(String cacheName) {
		mCache = ACache.get(AppContext.getInstance().getAppContext(), cacheName);
		return mCache;
	}
	public static Object getObject(String key) {
		if (mCache != null) {
			return mCache.getAsObject(key);
		}
		return null;
	}
	public static void putObject(String key, Serializable value) {
		if (mCache != null) {
			mCache.put(key,value);
		}
	}
}
