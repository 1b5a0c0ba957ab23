/*
 * Three video quality levels, declared from lowest to highest.
 */
package com.gardavik.livevideo.utils;

public enum VideoQuality { 
	LOW, 
	NORMAL, 
	HIGH;
}
