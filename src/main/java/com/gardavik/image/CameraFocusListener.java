/*
 * Click handler that asks its CameraPreview's open camera to autofocus, passing no completion
 * callback.
 */
package com.gardavik.image;

import android.view.View;

final class CameraFocusListener implements View.OnClickListener
{
	final CameraPreview outer;
	CameraFocusListener(CameraPreview outer)
	{
		this.outer = outer;
	}
	@Override
	public final void onClick(View view) 
	{
		outer.camera.autoFocus(null);
	}
}
