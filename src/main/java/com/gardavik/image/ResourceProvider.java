/*
 * Abstract source of values by integer key; the static accessors delegate to the subclass object
 * stored in instance, whose base defaults are 0 and null.
 */
package com.gardavik.image;

public abstract class ResourceProvider
{
	public int getIntValue(int key)
	{
		return 0;
	}
	public Object getValue(int key)
	{
		return null;
	}
	protected static ResourceProvider instance;
	public static Object getSharedValue(int key)
	{
		return instance.getValue(key);
	}
	public static int getSharedInt(int key)
	{
		return instance.getIntValue(key);
	}
}
