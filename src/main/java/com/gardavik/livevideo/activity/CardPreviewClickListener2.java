/*
 * Click handler for CardPreviewActivity whose only action is to close the screen when the title
 * bar's navigation layout is tapped; it ignores other view ids.
 */
package com.gardavik.livevideo.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.gardavik.livevideo.R;

final class CardPreviewClickListener2 implements OnClickListener {
final CardPreviewActivity activity;
@Override
public final void onClick(View v) {
	switch (v.getId()) {
	// 返回
	case R.id.title_bar_navigation_layout:
		activity.finish();
		break;
	default:
		break;
	}
}
CardPreviewClickListener2(CardPreviewActivity cardPreviewActivity) {
    activity = cardPreviewActivity;
}
}
