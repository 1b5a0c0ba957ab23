/*
 * Enforces RegisterActivity.maxLength on accountInput, measuring text with
 * RegisterActivity.getDisplayLength instead of character count. After each edit it shows the
 * length-limited dialog if the text is too long. It then deletes characters just before the cursor
 * until the text fits and writes the trimmed text back with the cursor moved to match.
 */
package com.gardavik.livevideo.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.gardavik.livevideo.R;

final class LengthLimitWatcher implements TextWatcher {

    final RegisterActivity activity;
    private int selectionEnd;
    private int selectionStart;

    LengthLimitWatcher(RegisterActivity registeractivity) {
        activity = registeractivity;
    }

    public final void afterTextChanged(Editable editable) {
        String s = (new StringBuilder("afterTextChanged is called, editStart is ")).append(selectionStart).append("editend is ").append(selectionEnd).toString();
        // The selection is read after the edit, so the cursor sits just past the newly typed text.
        selectionStart = activity.accountInput.getSelectionStart();
        selectionEnd = activity.accountInput.getSelectionEnd();
        // The watcher in inputWatcher is detached while setText runs so the write-back does not
        // fire it again; it is reattached at the end.
        activity.accountInput.removeTextChangedListener(activity.inputWatcher);
        if (RegisterActivity.getDisplayLength(editable.toString()) > RegisterActivity.maxLength)
            CommonDialogActivity.showDialog(activity, "register_faield", (new StringBuilder()).append(activity.getString(R.string.length_limited)).append(RegisterActivity.maxLength).toString(), 1, null);
        while(true) {
            if(RegisterActivity.getDisplayLength(editable.toString()) <= RegisterActivity.maxLength) {
                break;
            }
            // Each pass removes the selection plus the character before it and moves both ends
            // back one. For example, a cursor at 12..12 deletes index 11, then index 10, until the
            // display length fits.
            editable.delete(selectionStart - 1, selectionEnd);
            selectionStart = selectionStart - 1;
            selectionEnd = selectionEnd - 1;
        }
        activity.accountInput.setText(editable);
        activity.accountInput.setSelection(selectionStart);
        activity.accountInput.addTextChangedListener(activity.inputWatcher);
    }

    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
    }
}
