/*
 * Confirm-button handler for UseGiftCardTask's success alert; it finishes the capture activity.
 */
package com.gardavik.livevideo.activity;

import android.content.DialogInterface;

final class FinishOnClickListener implements
             DialogInterface.OnClickListener {
final UseGiftCardTask task;

FinishOnClickListener(UseGiftCardTask task) {
   this.task = task;
}
@Override
public final void onClick(DialogInterface dialog, int which) {
   task.activity.finish();
}
}
