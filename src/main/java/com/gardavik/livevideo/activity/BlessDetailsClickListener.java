/*
 * Handles taps on the card details screen by switching on the tapped view's id and acting on the
 * owning BlessDetailsActivity. The record button forwards the card to MainActivity, the title
 * bar's right control returns the card as this screen's result, and the navigation control just
 * closes the screen. The search button toggles whether the card is kept in the VcardStore. Before
 * saving, it turns remote image URLs into disk cache file paths, and it swaps the button icon only
 * when the store reports success.
 */
package com.gardavik.livevideo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.utils.image.DiskImageCache;
import com.gardavik.livevideo.utils.image.VcardStore;

final class BlessDetailsClickListener implements View.OnClickListener {
    final BlessDetailsActivity activity;

    BlessDetailsClickListener(BlessDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start_record:
                Intent intent = new Intent();
                intent.setClass(activity, MainActivity.class);
                intent.putExtra("cardNum", activity.cardNum);

                // rvid is optional, so the extra is added only when the activity has one and the
                // receiver sees it as absent rather than null.
                if (null != activity.rvid) {
                    intent.putExtra("rvid", activity.rvid);
                }
                intent.putExtra("cardImagePath", activity.imagePath);
                activity.startActivity(intent);
                activity.finish();
            break;

            case R.id.title_bar_right_layout:
                GlobalConfig.sessionToken = activity.imagePath;

                GlobalConfig.userId = activity.cardNum;

                // Reusing the launching intent means the result keeps whatever extras it arrived
                // with, with imagePath and cardNum added or overwritten.
                final Intent it = activity.getIntent();
                final Bundle bundle = new Bundle();
                bundle.putString("imagePath", activity.imagePath);
                bundle.putString("cardNum", activity.cardNum);

                it.putExtras(bundle);
                activity.setResult(Activity.RESULT_OK, it);
                activity.finish();
                break;

            case R.id.title_bar_navigation_layout:
                activity.finish();
                break;

            case R.id.title_bar_search_btn:
               
                VcardStore vCardStore = VcardStore.getInstance();
                
            	if (null != vCardStore) {
                    int userId = 0;
                    try {
                        // Parsing comes first, so a non-numeric cardNum jumps to the catch and
                        // neither saves nor deletes. The parsed number is used only by saveCard.
                        userId = Integer.parseInt(activity.cardNum);

                        Object tmpCard = vCardStore.findCard(activity.cardNum);
                        // If it's not been added to list, add it into list
                        if (null == tmpCard) {
                            String cacheDir = DiskImageCache.getCacheDir();
                            String portraitRealPath = null;
                            String previewRealPath = null;
                            // Remote images are stored under their cache name. An http path
                            // becomes cacheDir plus "/" plus toCacheFileName of the URL, while a
                            // local path such as /sdcard/a.jpg is passed through unchanged.
                            if (activity.imagePath.startsWith("http")) {
                            	portraitRealPath = cacheDir + "/" + DiskImageCache.toCacheFileName(activity.imagePath);
                            } else {
                            	portraitRealPath = activity.imagePath;
                            }
                            if (activity.previewPath.startsWith("http")) {
                            	previewRealPath = cacheDir + "/" + DiskImageCache.toCacheFileName(activity.previewPath);
                            } else {
                            	previewRealPath = activity.previewPath;
                            }
                            // The icon changes only when the store reports success, so a failed
                            // save or delete leaves it as it was.
                            if (vCardStore.saveCard(userId, activity.name,
							        activity.title, portraitRealPath, previewRealPath)) {
                                activity.searchButton.setImageResource(R.drawable.videolist_btn_unfav);
                            }
                        } else {
                            if (vCardStore.deleteCard(activity.cardNum)) {
                                activity.searchButton.setImageResource(R.drawable.videolist_btn_fav);
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            	
            	break;
            	
            default:
            break;
        }
    }
}
