/*
 * Clickable text span that starts MainActivity from the owning fragment when tapped; onClick never
 * reads the stored url.
 */
package com.gardavik.livevideo.fragment;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.gardavik.livevideo.activity.MainActivity;

final class ReturnToMainSpan extends ClickableSpan{

	final LocalVideoFragment owner;
	private String url;

	ReturnToMainSpan(LocalVideoFragment owner, String ur) {
		this.owner = owner;
		this.url = ur;
	}

	@Override
	public void onClick(View widget) {
		Intent intent = new Intent();
		intent.setClass(owner.getActivity(), MainActivity.class);
		owner.startActivity(intent);
	}
}
