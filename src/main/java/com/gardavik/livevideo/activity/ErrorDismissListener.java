package com.gardavik.livevideo.activity;

import android.content.DialogInterface;

/**
 * Button handler for TitleInputListener's empty-title error dialog; it adds nothing to the
 * dialog's own dismissal.
 */
final class ErrorDismissListener
  implements DialogInterface.OnClickListener
{
  ErrorDismissListener(TitleInputListener paramTitleInputListener)
  {
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
  }
}
