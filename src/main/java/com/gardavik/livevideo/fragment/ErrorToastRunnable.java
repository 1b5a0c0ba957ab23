/*
 * Shows a top toast with the server-error string and the btn_register drawable over the activity
 * that the given BlessFragment is attached to.
 */
package com.gardavik.livevideo.fragment;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.view.TopToastView;

final class ErrorToastRunnable implements Runnable
{
	final BlessFragment fragment;

	ErrorToastRunnable(BlessFragment paramBlessFragment)
	{
		this.fragment = paramBlessFragment;
	}

	@Override
	public final void run()
	{
		TopToastView.initToast(this.fragment.getActivity(), this.fragment.getString(R.string.server_return_error), R.drawable.btn_register);
	}
}
