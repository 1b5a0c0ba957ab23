/*
 * Keeps one process-wide map from string tokens to Handlers, so code can post a message to a
 * Handler knowing only its token.
 */
package com.gardavik.image;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

/**
 *  管理Handler
 *
 */
public final class HandlerRegistry {
	private static HandlerRegistry instance = new HandlerRegistry();
	private HashMap<String, Handler> handlers = new HashMap<String, Handler>();

	/**
	 * 注册Handler
	 */
	public static boolean registerHandler(String token, Handler handler) {
		// The first registration for a token wins; a later call returns true only for the same
		// Handler, otherwise false with the map unchanged.
		Handler old = instance.handlers.get(token);
		if (old != null)
			return old==handler;
		else
			instance.handlers.put(token, handler);
		return true;
	}
	/**
	 * 发送消息到已注册的Handler
	 */
	public static boolean sendMessage(Message msg,String token)
	{
		// Unknown tokens give false; otherwise the Handler's own sendMessage result.
		Handler handler=instance.handlers.get(token);
		if(handler==null) return false;
		return handler.sendMessage(msg);
	}
}
