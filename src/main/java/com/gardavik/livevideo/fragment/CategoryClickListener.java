/*
 * Opens BlessModeActivity for the tapped slot, passing the fragment's rvid and isModifyBackground
 * along with the slot's tag as the category name.
 */
package com.gardavik.livevideo.fragment;

import android.content.Intent;
import android.view.View;

import com.gardavik.livevideo.activity.BlessModeActivity;

final class CategoryClickListener implements android.view.View.OnClickListener {

	CategoryClickListener(BlessCategoryFragment blessCategoryFragment) {
		this.fragment = blessCategoryFragment;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent();
		intent.setClass(fragment.getActivity(), BlessModeActivity.class);
		intent.putExtra("from", "category");
		if (fragment.rvid != null) {
			intent.putExtra("rvid", fragment.rvid);
		}
		intent.putExtra("isModifyBackground", fragment.isModifyBackground);
		intent.putExtra("name", view.getTag().toString());
		// Started from the host activity with request code 0, so the result goes to the activity's
		// onActivityResult.
		fragment.getActivity().startActivityForResult(intent, 0);
	}

	final BlessCategoryFragment fragment;
}
