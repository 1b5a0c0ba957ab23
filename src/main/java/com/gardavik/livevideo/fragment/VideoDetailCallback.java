/*
 * Implemented by the host activity; lets list fragments read and clear a pending detail result.
 */
package com.gardavik.livevideo.fragment;

import android.os.Bundle;

public abstract interface VideoDetailCallback
{
	public abstract int getRequestCode();

	public abstract void clearResult();

	public abstract Bundle getResultBundle();
}
