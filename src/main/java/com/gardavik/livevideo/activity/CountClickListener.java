/*
 * Steps the number in the activity's limitEdit field down or up by one when count_sub or count_add
 * is clicked. The number stays between 1 and 99, and a toast shows when a step would leave that
 * range.
 */
package com.gardavik.livevideo.activity;

import android.view.View;
import android.widget.Toast;

import com.gardavik.livevideo.R;

final class CountClickListener implements android.view.View.OnClickListener {
    final VideoListShareActivity activity;

    CountClickListener(VideoListShareActivity videolistshareactivity) {
        this.activity = videolistshareactivity;
    }

    @Override
    public final void onClick(View view) {
        View view2 = view;
        VideoListShareActivity videolistshareactivity = activity;
        // Read before the switch; a field that does not hold an integer counts as 0.
        int i;
        try {
            i = Integer.valueOf(videolistshareactivity.limitEdit.getText().toString());
        } catch (NumberFormatException e) {
            i = 0;
        }
        // Other view ids return at once; count_add breaks out to the increment code below the
        // switch.
        switch (view2.getId()) {
            default:
                return;

            case R.id.count_sub:
                // Example: the field reads "1", so 1 - 1 = 0 fails the check, a toast shows and
                // the field is reset to "1". Unparsable text counts as 0 and gives the same
                // result.
                if (i - 1 <= 0) {
                    Toast.makeText(activity, "亲，数量至少为1哦~",
                            Toast.LENGTH_SHORT).show();
                    activity.limitEdit.setText("1");
                    return;
                } else {
                    activity.limitEdit.setText(String.valueOf(i - 1));
                    return;
                }

            case R.id.count_add:
                break;
        }
        // Example: "99" gives 100 > 99, so a toast shows and the field stays "99"; "5" becomes
        // "6".
        if (i + 1 > 99) {
            Toast.makeText(activity, "亲，数量最多为99哦~",
                    Toast.LENGTH_SHORT).show();
            activity.limitEdit.setText("99");
            return;
        } else {
            activity.limitEdit.setText(String.valueOf(i + 1));
            return;
        }
    }
}
