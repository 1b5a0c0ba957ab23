/*
 * Routes clicks from the editor's title bar, player controls, tab buttons and four-page flow
 * through one switch on the view id, changing MP4EditActivity's fields and views directly. The
 * four pages act as a wizard: back steps to the previous page or finishes on the first, and the
 * search item steps forward. Leaving the second page either opens the third page with the card
 * background and preview, or, as from later pages, saves title, description, card and location
 * data into media.info. It then starts a save or share task, or returns to MainFragmentActivity.
 */
package com.gardavik.livevideo.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.gardavik.image.BitmapUtils;
import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.utils.image.BitmapLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

final class TitleClickListener implements View.OnClickListener {

    final MP4EditActivity activity;

    TitleClickListener(MP4EditActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Properties properties = null;
        OutputStream output = null;
        InputStream input = null;

        switch (view.getId()) {
            case R.id.fullscreen_mode:
                // Entering fullscreen asks for orientation 0; exit_fullscreen below asks for 1.
                MP4EditActivity.requestOrientation(activity, 0);
                break;
            case R.id.restore_icon:
                // With pendingSeek false only a toast is shown; otherwise UndoEditTask runs as a
                // background task.
                if (!activity.pendingSeek) {
                    Toast.makeText(activity, activity.getString(R.string.restore_origin), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    new UndoEditTask(activity, (byte) 0).execute("");
                }
                break;
            case R.id.img_vp_forward:
                if (activity.videoPlayer != null) {
                    activity.videoPlayer.fastForward();
                }
                break;
            case R.id.img_vp_backward:
                if (activity.videoPlayer != null) {
                    activity.videoPlayer.rewind();
                }
                break;
            case R.id.video_play_layout:
                // While controlPanel2 is hidden, tapping the video toggles controlPanel. While
                // controlPanel2 shows, the tap instead reveals mediaSwitch and clicks it, so that
                // button's own handler runs.
                if (activity.controlPanel2.getVisibility() == View.GONE) {
                    if (activity.controlPanel.getVisibility() == View.GONE) {
                        activity.controlPanel.setVisibility(View.VISIBLE);
                    } else {
                        activity.controlPanel.setVisibility(View.GONE);
                    }
                } else {
                    if (activity.mediaSwitch.getVisibility() == View.GONE) {
                        activity.mediaSwitch.setVisibility(View.VISIBLE);
                        activity.mediaSwitch.performClick();
                    }
                }
                break;
            case R.id.mp4_cut_option:
                // The trim and music tabs exclude each other: opening one hides the other's layout
                // and swaps both buttons' drawables. Tapping the tab that is already open does
                // nothing.
                if (activity.mp4CutLayout.getVisibility() == View.GONE) {
                    activity.mp4CutLayout.setVisibility(View.VISIBLE);
                    activity.musicMixLayout.setVisibility(View.GONE);
                    ((Button) view).setBackgroundDrawable(activity.getResources().getDrawable(
                            R.drawable.videoeditor_btn_trim_selected));
                    ((Button) activity.findViewById(R.id.music_option)).setBackgroundDrawable(
                            activity.getResources().getDrawable(R.drawable.videoeditor_btn_music_unselected));
                }
                break;
            case R.id.fs_shadow:
                // defaultLayout is static, so the aspect choice outlasts this activity instance.
                // Each tap moves it 3 to 1 to 2 and back to 3, setting aspect modes 0, 3 and 2
                // with a matching icon. Any other value leaves everything unchanged.
                if (MP4EditActivity.defaultLayout == 3) {
                    ((ImageView) view).setImageResource(R.drawable.fs_shadow);
                    activity.videoPlayer.setAspectMode(0);
                    MP4EditActivity.defaultLayout = 1;
                } else if (MP4EditActivity.defaultLayout == 1) {
                    ((ImageView) view).setImageResource(R.drawable.fs_shadow_4_3);
                    activity.videoPlayer.setAspectMode(3);
                    MP4EditActivity.defaultLayout = 2;
                } else if (MP4EditActivity.defaultLayout == 2) {
                    ((ImageView) view).setImageResource(R.drawable.fs_shadow_16_9);
                    activity.videoPlayer.setAspectMode(2);
                    MP4EditActivity.defaultLayout = 3;
                }
                break;
            case R.id.exit_fullscreen:
                // When a player exists, leaving fullscreen resets to the defaultLayout 2 state
                // (aspect mode 3, 4:3 icon), then requests orientation 1.
                if (activity.videoPlayer != null) {
                    activity.fsShadow.setImageResource(R.drawable.fs_shadow_4_3);
                    activity.videoPlayer.setAspectMode(3);
                    MP4EditActivity.defaultLayout = 2;
                }
                MP4EditActivity.requestOrientation(activity, 1);
                break;
            case R.id.music_option:
                // Mirror of the trim tab case above, with the roles of the two layouts and buttons
                // swapped.
                if (activity.musicMixLayout.getVisibility() == View.GONE) {
                    activity.mp4CutLayout.setVisibility(View.GONE);
                    activity.musicMixLayout.setVisibility(View.VISIBLE);
                    ((Button) view).setBackgroundDrawable(activity.getResources().getDrawable(
                            R.drawable.videoeditor_btn_music_selected));
                    ((Button) activity.findViewById(R.id.mp4_cut_option)).setBackgroundDrawable(
                            activity.getResources().getDrawable(R.drawable.videoeditor_btn_trim_unselected));
                }
                break;
            case R.id.title_bar_navigation_layout:
                // Back: on the first page it closes the activity. On any other page it steps back
                // one page and sets the title bar mode to that page's number, 1 to 3.
                if (activity.firstPage.getVisibility() == View.VISIBLE) {
                    activity.finish();
                } else if (activity.secondPage.getVisibility() == View.VISIBLE) {
                    activity.firstPage.setVisibility(View.VISIBLE);
                    activity.secondPage.setVisibility(View.INVISIBLE);
                    activity.thirdPage.setVisibility(View.INVISIBLE);
                    activity.fourPage.setVisibility(View.INVISIBLE);
                    MP4EditActivity.setTitleBarMode(activity, 1);
                } else if (activity.thirdPage.getVisibility() == View.VISIBLE) {
                    activity.firstPage.setVisibility(View.INVISIBLE);
                    activity.secondPage.setVisibility(View.VISIBLE);
                    activity.thirdPage.setVisibility(View.INVISIBLE);
                    activity.fourPage.setVisibility(View.INVISIBLE);
                    MP4EditActivity.setTitleBarMode(activity, 2);
                } else if (activity.fourPage.getVisibility() == View.VISIBLE) {
                    activity.firstPage.setVisibility(View.INVISIBLE);
                    activity.secondPage.setVisibility(View.INVISIBLE);
                    activity.thirdPage.setVisibility(View.VISIBLE);
                    activity.fourPage.setVisibility(View.INVISIBLE);
                    MP4EditActivity.setTitleBarMode(activity, 3);
                }
                break;
            case R.id.title_bar_search_layout: {
                // Forward from the first page opens the second in title bar mode 2 and, if cover
                // mode is off, clicks mediaSwitch. The break inside this block leaves the whole
                // switch.
                if (activity.firstPage.getVisibility() == View.VISIBLE) {
                    activity.firstPage.setVisibility(View.INVISIBLE);
                    activity.secondPage.setVisibility(View.VISIBLE);
                    activity.thirdPage.setVisibility(View.INVISIBLE);
                    activity.fourPage.setVisibility(View.INVISIBLE);
                    MP4EditActivity.setTitleBarMode(activity, 2);
                    if (!activity.showCover) {
                        activity.mediaSwitch.performClick();
                    }
                    break;
                }
                if (activity.secondPage.getVisibility() == View.VISIBLE) {
                    // Mode 3 is set before the path check, so it is applied even when an empty
                    // cardImagePath sends the flow on to saving.
                    MP4EditActivity.setTitleBarMode(activity, 3);

                    if (!TextUtils.isEmpty(activity.cardImagePath)) {

                        activity.firstPage.setVisibility(View.INVISIBLE);
                        activity.secondPage.setVisibility(View.INVISIBLE);
                        activity.thirdPage.setVisibility(View.VISIBLE);
                        activity.fourPage.setVisibility(View.INVISIBLE);

                        Bitmap bitmap;
                        String backgroundImage = activity.cardImagePath;
                        // Paths starting with "http:" go through BitmapLoader, whose
                        // CoverBitmapCallback resizes the view once loading ends. Other paths are
                        // decoded here at once. A null result leaves the view as it was.
                        if (backgroundImage.startsWith("http:")) {
                            bitmap = BitmapLoader.getInstance(activity).loadBitmap(activity.blessBackgroundImage,
                                    activity.cardImagePath, new CoverBitmapCallback(this));
                        } else {
                            bitmap = BitmapFactory.decodeFile(backgroundImage);
                        }

                        Display display = activity.getWindowManager().getDefaultDisplay();
                        if (bitmap != null) {
                            // Uses the same screen-width fit as CoverBitmapCallback: a width of
                            // 720 and a 1000x500 bitmap give a height of 360.
                            int imageWidth = display.getWidth();
                            int imageHeight = imageWidth * bitmap.getHeight() / bitmap.getWidth();
                            RelativeLayout.LayoutParams params =
                                    new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                            activity.blessBackgroundImage.setLayoutParams(params);
                            activity.blessBackgroundImage.setImageBitmap(bitmap);
                        }

                        // Without a chosen preview, an existing 0.jpg in the clip directory
                        // becomes the preview path.
                        if (null == activity.previewImgPath && new File(activity.dir + "/0.jpg").exists()) {
                            activity.previewImgPath = activity.dir + "/0.jpg";
                        }
                        if (null == activity.previewImgPath) {
                            // With no preview, the placeholder gate is shown and made clickable in
                            // place of the image.
                            activity.blessFilmGateImg.setVisibility(View.INVISIBLE);
                            activity.blessFilmGate.setVisibility(View.VISIBLE);
                            activity.blessFilmGate.setOnClickListener(activity.cardClickListener);
                        } else {
                            activity.blessFilmGateImg.setVisibility(View.VISIBLE);
                            activity.blessFilmGate.setVisibility(View.INVISIBLE);
                            Uri uri = Uri.fromFile(new File(activity.previewImgPath));

                            try {
                                // The preview file is decoded with 288 and 352 as size bounds. A
                                // null result or a missing file falls back to default_preview at
                                // the same bounds.
                                Bitmap coverBitmap =
                                        BitmapUtils.decodeUri(activity.getContentResolver(), uri,
                                                288, 352);
                                if (coverBitmap != null) {
                                    activity.blessFilmGateImg.setImageBitmap(coverBitmap);
                                } else {
                                    coverBitmap =
                                            BitmapUtils.decodeResource(activity.getResources(),
                                                    R.drawable.default_preview, 288, 352);
                                    activity.blessFilmGateImg.setImageBitmap(coverBitmap);
                                }
                            } catch (FileNotFoundException e) {
                                Bitmap coverBitmap =
                                        BitmapUtils.decodeResource(activity.getResources(),
                                                R.drawable.default_preview, 288, 352);
                                activity.blessFilmGateImg.setImageBitmap(coverBitmap);
                            }
                        }
                        // The preview image gets the card listener whether or not it is visible.
                        // This break keeps the third page open instead of falling through to the
                        // save below.
                        activity.blessFilmGateImg.setOnClickListener(activity.cardClickListener);
                        break;
                    }
                }

                // Save the entered information and leave the editor
                String title = activity.modifyTitle.getText().toString();
                String description = activity.modifyDescription.getText().toString();
                // media.info is a java.util.Properties file. It is only updated when it already
                // exists, and loading it first keeps any keys this code does not set.
                File file = new File(activity.dir + "/media.info");
                properties = new Properties();
                if (file.exists()) {
                    try {
                        input = new FileInputStream(file);
                        try {
                            properties.load(input);
                        } finally {
                            input.close();
                        }

                        // A blank or whitespace-only title is replaced by the default title, and
                        // cardItem receives the same value.
                        if (title == null || title.trim().equals("")) {
                            title = activity.getString(R.string.default_title);
                        }
                        activity.cardItem.setTitle(title);
                        properties.setProperty("title",
                                title);
                        properties.setProperty("description", description);
                        properties.setProperty("videolength", activity.cardItem.getVideoLength());
                        // A null card number is stored as an empty string, because Properties
                        // rejects null values.
                        properties.setProperty("cardNum",
                                activity.cardItem.getCardNum() == null ? "" : activity.cardItem.getCardNum());

                        if (activity.cardImagePath != null) {
                            properties.setProperty("cardImagePath", activity.cardImagePath);
                        }

                        // Coordinates are kept only if the checkbox is both visible and checked.
                        // Otherwise the literal "null" is stored and cardItem's coordinates are
                        // cleared. The checkbox case below treats "null" the same as a missing
                        // value.
                        if (activity.positionCheckbox.getVisibility() == View.VISIBLE &&
                                activity.positionCheckbox.isChecked()) {
                            properties.setProperty("longitude", activity.cardItem.getLongitude() == null ? "null" : activity.cardItem.getLongitude());
                            properties.setProperty("latitude", activity.cardItem.getLatitude() == null ? "null" : activity.cardItem.getLatitude());
                        } else {
                            properties.setProperty("longitude", "null");
                            properties.setProperty("latitude", "null");
                            activity.cardItem.setLongitude(null);
                            activity.cardItem.setLatitude(null);
                        }

                        // The file is rewritten only for layoutType 2 or when newVideo is false;
                        // otherwise the updated properties are not stored here.
                        if (activity.layoutType == 2
                                || !activity.newVideo) {
                            output = new FileOutputStream(file);
                            try {
                                properties.store(output, "");
                                output.flush();
                            } finally {
                                output.close();
                            }
                        }
                    } catch (Exception e) {
                        // A read or write failure is only printed, and the branching below still
                        // runs.
                        e.printStackTrace();
                    }
                }
                // When newVideo is set, for example by choosing music in ImageClickListener,
                // SaveEditedVideoTask runs if activityType is "MainActivity", and ShareVideoTask
                // runs otherwise.
                if (activity.newVideo) {
                    if (activity.activityType != null
                            && activity.activityType.equals("MainActivity")) {
                        new SaveEditedVideoTask(activity, (byte) 0).execute("");
                    } else {
                        new ShareVideoTask(activity, (byte) 0).execute("");
                    }
                } else {// 没有作任何修改
                    // A snapshot.jpg written by SavePreviewClickListener replaces any existing
                    // 0.jpg. The activity then returns to MainFragmentActivity with the same
                    // extras as the exit path below, including this activity's position.
                    if (new File(activity.dir + "/snapshot.jpg").exists()) {
                        // 保存截图为预览图
                        new File(activity.dir + "/0.jpg").delete();
                        new File(activity.dir + "/snapshot.jpg").renameTo(
                                new File(activity.dir + "/0.jpg"));
                        Intent intent = new Intent(activity, MainFragmentActivity.class);
                        intent.putExtra("shareMedia", true);
                        intent.putExtra("POS", 3);
                        intent.putExtra("POS_POS", 0);
                        intent.putExtra("updateLocalVideo", true);
                        intent.putExtra("position", activity.position);
                        activity.startActivity(intent);
                        activity.finish();
                    } else {
                        // Without a snapshot, integrity 0 returns to the main screen. Any other
                        // value calls showBgPanel, and the activity stays open.
                        if (activity.integrity == 0) {
                            Intent intent = new Intent(activity, MainFragmentActivity.class);
                            intent.putExtra("shareMedia", true);
                            intent.putExtra("POS", 3);
                            intent.putExtra("POS_POS", 0);
                            intent.putExtra("updateLocalVideo", true);
                            intent.putExtra("position", activity.position);
                            activity.startActivity(intent);
                            activity.finish();
                            return;
                        } else {
                            activity.showBgPanel();
                        }
                    }
                }
                break;
            }
            case R.id.video_edit_position_checkbox:
                // Checking the box is only allowed when cardItem holds both coordinates, neither
                // of them null nor the string "null". Otherwise the box is unchecked again and a
                // dialog appears: its confirm button uses LocationDialogClickListener to fetch the
                // last known location, and its cancel button just closes the dialog.
                if (((CheckBox) view).isChecked()) {
                    if (activity.cardItem.getLongitude() == null
                            || activity.cardItem.getLongitude()
                                    .equals("null")
                            || activity.cardItem.getLatitude() == null
                            || activity.cardItem.getLatitude()
                                    .equals("null")) {
                        ((CheckBox) view).setChecked(false);
                        new AlertDialog.Builder(activity)
                                .setTitle(
                                        activity.getString(R.string.failed_title))
                                .setMessage(
                                        activity.getResources()
                                                .getString(R.string.media_no_location))
                                .setPositiveButton(R.string.confirm,
                                        new LocationDialogClickListener(this))
                                .setNegativeButton(R.string.cancel, null).create().show();
                    } else {
                        ((CheckBox) view).setChecked(true);
                    }
                } else {
                    ((CheckBox) view).setChecked(false);
                }
                break;
            case R.id.btn_edit_background:
                // Changing the background clears the global userId and sessionToken. It then shows
                // the fourth page in title bar mode 4 and counts the change in
                // backgroundChangeCount.
                GlobalConfig.userId = null;
                GlobalConfig.sessionToken = null;
                activity.firstPage.setVisibility(View.INVISIBLE);
                activity.secondPage.setVisibility(View.INVISIBLE);
                activity.thirdPage.setVisibility(View.INVISIBLE);
                activity.fourPage.setVisibility(View.VISIBLE);
                MP4EditActivity.setTitleBarMode(activity, 4);
                activity.backgroundChangeCount++;
                String message = "change bacground for times: " + activity.backgroundChangeCount;
                break;

            default:
                break;
        }
    }
}
