/*
 * Mutable key and value strings, both null until assigned directly.
 */
package com.gardavik.livevideo.model;

public final class StringPair
{
	public String key		= null;
	public String value		= null;
}
