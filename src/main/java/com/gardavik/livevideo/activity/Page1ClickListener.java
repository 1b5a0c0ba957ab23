/*
 * Dispatches clicks on the share page of VideoListShareActivity by view id. The cancel buttons and
 * the QR scanner close the page, and two buttons swap page1Layout for the share or bind layout.
 * One button opens the gift-code dialog. The message, wx and wxs buttons each start a
 * ShareMediaTask with share type 0, 1 or 2. In burn-after-reading mode these three take a count
 * from limitEdit; otherwise the message share first goes through ShareLimitDialogListener.
 */
package com.gardavik.livevideo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import com.gardavik.image.BitmapUtils;
import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.utils.share.ShareMediaTask;

final class Page1ClickListener implements View.OnClickListener {
    final VideoListShareActivity activity;

    Page1ClickListener(VideoListShareActivity videolistshareactivity) {
        this.activity = videolistshareactivity;
    }

    @Override
    public final void onClick(View view) {
        // Both bitmaps are built on every click, including clicks that only close the page. wximg
        // is loaded from shareUrl through shareManager and is used by the normal wx shares. wximg2
        // is the bundled cover, decoded at 224 by 184, and is used by the burn-after-reading wx
        // shares.
        Bitmap wximg = activity.shareManager.loadBitmap(null, activity.shareUrl, null);
        Bitmap wximg2 = BitmapUtils.decodeResource(activity.getResources(), R.drawable.baf_cover,
                224, 184);
        switch (view.getId()) {
            // Opens CaptureActivity with the video id and type "verify".
            case R.id.capture_qr:
                Intent it = new Intent();
                it.setClass(activity, CaptureActivity.class);
                it.putExtra("vid", this.activity.vid);
                it.putExtra("type", "verify");
                this.activity.startActivity(it);
                // falls through: the page closes after the scanner is started
            case R.id.cancle:
            // Every cancel id, and capture_qr through fall-through, finishes the activity.
            case R.id.cancel_page1:
            case R.id.cancel_sec_share:
            case R.id.cancel_sec_new:
                activity.finish();
                break;

            // Hides the first page and shows the share layout in its place.
            case R.id.video_share:
                activity.page1Layout.setVisibility(View.GONE);
                activity.shareLayout.setVisibility(View.VISIBLE);
                break;
            // Hides the first page and shows the bind layout in its place.
            case R.id.video_bound:
                activity.page1Layout.setVisibility(View.GONE);
                activity.newLayout.setVisibility(View.VISIBLE);
                break;
            // Inflates gift_dialog and gives GiftCodeDialogListener the inflated view, so it can
            // read the typed code when OK is pressed.
            case R.id.video_valicode: {
                LayoutInflater executedialog = LayoutInflater.from(activity);
                View giftView = executedialog.inflate(R.layout.gift_dialog, null);
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
                builder.setTitle(activity.getString(R.string.set_gift_password)).setView(giftView)
                        .setPositiveButton(R.string.setTitle_OK, new GiftCodeDialogListener(this, giftView))
                        .setNegativeButton(R.string.setTitle_Cancel, null).create().show();
            }
            break;

            case R.id.video_share_msg: {
                // In burn-after-reading mode the share count comes from limitEdit. Zero, a negative
                // value or text that is not an integer becomes 1.
                if (activity.burnAfterReading) {
                    String ctd = activity.limitEdit.getText().toString();
                    (new StringBuilder("burnAfterReading share time ")).append(ctd).toString();
                    try {
                        if (Integer.valueOf(ctd).intValue() <= 0)
                            ctd = "1";
                    } catch (NumberFormatException e) {
                        ctd = "1";
                    }
                    // Task arguments are the video id, the checked count and "-1". Unlike the wx
                    // shares, this branch leaves the activity open.
                    new ShareMediaTask(activity, "", activity.liveFlag, 0,
                            activity.videoTitle, activity.videoAuthor)
                            .execute(new String[]{
                                    (new StringBuilder()).append(activity.vid)
                                            .toString(), ctd,
                                    String.valueOf(-1)});
                } else {
                    // Shows dialog_limit and hands its check4 radio button to
                    // ShareLimitDialogListener, which chooses the next step when OK is pressed.
                    LayoutInflater dilogInflater = LayoutInflater.from(activity);
                    View diaView = dilogInflater.inflate(R.layout.dialog_limit, null);
                    RadioButton ifCheckMsg = (RadioButton) diaView.findViewById(R.id.check4);
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
                    builder.setTitle(activity.getString(R.string.app_name)).setView(diaView)
                            .setPositiveButton(R.string.setTitle_OK, new ShareLimitDialogListener(this, ifCheckMsg))
                            .setNegativeButton(R.string.setTitle_Cancel, null).create().show();
                }
            }
            break;

            case R.id.video_share_wx:
                // Example: limitEdit reads "-3", which parses to a value <= 0 and becomes "1"; "x"
                // fails to parse and also becomes "1"; "4" passes as "4". The count and "-1"
                // follow the video id, and the burnAfterReading flag goes to the seven-argument
                // constructor.
                if (activity.burnAfterReading) {
                    String wxTimeLimit = activity.limitEdit.getText()
                            .toString();
                    try {
                        if (Integer.valueOf(wxTimeLimit).intValue() <= 0)
                            wxTimeLimit = "1";
                    } catch (NumberFormatException e) {
                        wxTimeLimit = "1";
                    }

                    (new StringBuilder("burnAfterReading share time ")).append(
                            wxTimeLimit).toString();
                    (new ShareMediaTask(GlobalConfig.currentActivity, wximg2,
                            activity.liveFlag, 1, activity.videoTitle,
                            activity.videoAuthor, activity.burnAfterReading)).execute(new String[]{
                            (new StringBuilder()).append(activity.vid).toString(),
                            wxTimeLimit, String.valueOf(-1)});
                } else {
                    // 分享到微信聊天
                    (new ShareMediaTask(GlobalConfig.currentActivity, wximg, activity.liveFlag,
                            1, activity.videoTitle, activity.videoAuthor))
                            .execute(new String[]{(new StringBuilder()).append(activity.vid).toString()});
                }
                // The task gets GlobalConfig.currentActivity as its context, and this activity
                // finishes right after the task starts, in both modes.
                activity.finish();
                break;
            case R.id.video_share_wxs:
                // Same as the wx case, but with share type 2. Burn-after-reading passes the cover
                // bitmap, the checked count and "-1"; otherwise the task gets only the video id
                // and the shareUrl bitmap.
                if (activity.burnAfterReading) {
                    String ctd = activity.limitEdit.getText()
                            .toString();
                    try {
                        if (Integer.valueOf(ctd).intValue() <= 0)
                            ctd = "1";
                    } catch (NumberFormatException e) {
                        ctd = "1";
                    }
                    (new StringBuilder("burnAfterReading share time ")).append(
                            ctd).toString();
                    (new ShareMediaTask(GlobalConfig.currentActivity, wximg2,
                            activity.liveFlag, 2, activity.videoTitle,
                            activity.videoAuthor, activity.burnAfterReading)).execute(new String[]{
                            (new StringBuilder()).append(activity.vid).toString(),
                            ctd, String.valueOf(-1)});
                } else {
                    // 分享到微信朋友圈
                    (new ShareMediaTask(GlobalConfig.currentActivity, wximg,
                            activity.liveFlag, 2, activity.videoTitle, activity.videoAuthor))
                            .execute(new String[]{(new StringBuilder()).append(activity.vid).toString()});
                }
                // Finished after the task starts in both modes, as for share type 1.
                activity.finish();
                break;
            default:
                break;
        }
    }
}
