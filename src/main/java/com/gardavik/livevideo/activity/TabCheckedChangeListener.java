/*
 * Maps the checked radio button in TabMainActivity to a tab. Four of the buttons select tabs by
 * tag from TabMainConfig.tabTags. RadioButton4 instead launches MainActivity as a separate screen
 * and is unchecked right away.
 */
package com.gardavik.livevideo.activity;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.gardavik.livevideo.R;

final class TabCheckedChangeListener
    implements android.widget.RadioGroup.OnCheckedChangeListener
{

    final TabMainActivity activity;
    final RadioButton mainRadio;

    TabCheckedChangeListener(TabMainActivity tabmainactivity)
    {
        activity = tabmainactivity;
        // Looked up once at construction, so the activity's content view must already be set when
        // this listener is created.
        mainRadio = (RadioButton)activity.findViewById(R.id.RadioButton4);
    }

    public final void onCheckedChanged(RadioGroup radiogroup, int i)
    {
        switch(i)
        {
        default:
            return;

        case R.id.RadioButton0: 
            activity.tabHost.setCurrentTabByTag(TabMainConfig.tabTags[0]);
            return;

        case R.id.RadioButton1: 
            activity.tabHost.setCurrentTabByTag(TabMainConfig.tabTags[1]);
            return;

        case R.id.RadioButton4: 
            Intent intent = new Intent();
            intent.setClass(activity, MainActivity.class);
            activity.startActivity(intent);
            // Unchecking RadioButton4 lets a later tap on it count as a new change and launch
            // MainActivity again; the resulting callback falls into the default case.
            mainRadio.setChecked(false);
            return;

        case R.id.RadioButton2: 
            // RadioButton2 and RadioButton3 map to tags 3 and 4; tag 2, the camera entry, has no
            // tab switch because RadioButton4 opens MainActivity instead.
            activity.tabHost.setCurrentTabByTag(TabMainConfig.tabTags[3]);
            return;

        case R.id.RadioButton3: 
            activity.tabHost.setCurrentTabByTag(TabMainConfig.tabTags[4]);
            return;
        }
    }
}
