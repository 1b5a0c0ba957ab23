/*
 * Hands a category result, packed with its fragment in the message object, to
 * BlessCategoryFragment.showCategories; any exception, including a wrong object type, is only
 * printed.
 */
package com.gardavik.livevideo.fragment;

import android.os.Handler;
import android.os.Message;

final class TaskMessageHandler extends Handler
{
	@Override
	public final void handleMessage(Message msg)
	{
		try
		{
			CategoryResultHolder localCategoryResultHolder = (CategoryResultHolder)msg.obj;
			BlessCategoryFragment.showCategories(localCategoryResultHolder.fragment, localCategoryResultHolder.result);
		}
		catch (Exception localException)
		{
			localException.printStackTrace();
		}
	}
}
